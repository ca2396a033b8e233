/*
 * Calendar helpers for whole-year differences, such as an age from a birth date, and for comparing
 * times to the minute. Year counts work on copies with the time of day set to midnight, move the
 * start forward by the raw year difference, and subtract one if that passes the end.
 */
package fi.fennelix.android.calendar;

import android.util.TimeUtils;

import fi.fennelix.android.apps.carhire.typedef.A;

import java.util.Calendar;

public final class CalendarUtils extends TimeUtils {

    /**
     * The month is zero-based, as Calendar.MONTH expects, and the age is counted up to the current
     * moment.
     */
    public static int yearsSinceDate(final int year, final int month, final int day) {
        final Calendar birthdate = Calendar.getInstance();
        birthdate.set(Calendar.YEAR, year);
        birthdate.set(Calendar.MONTH, month);
        birthdate.set(Calendar.DAY_OF_MONTH, day);
        final Calendar today = Calendar.getInstance();
        return yearsBetween(birthdate, today);
    }

    public static int yearsBetweenMillis(final long millis1, final long millis2) {
        final Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        final Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return yearsBetween(c1, c2);
    }

    public static int yearsBetween(final Calendar c1, final Calendar c2) {
        // Cloned so the caller's calendars are left unchanged.
        final Calendar end = (Calendar) c2.clone();
        final Calendar start = (Calendar) c1.clone();
        clearTimeOfDay(end);
        clearTimeOfDay(start);
        int diff = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
        // Example: start 2000-06-15, end 2024-03-01 gives a raw difference of 24; the start
        // becomes 2024-06-15, which is after the end, so 23 is returned.
        start.add(Calendar.YEAR, diff);
        if (end.before(start)) {
            diff--;
        }
        return diff;
    }

    public static void clearTimeOfDay(final Calendar calendar) {
        // Set, not cleared: a cleared HOUR_OF_DAY would leave HOUR and AM_PM in force.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
    }

    private static void clearSeconds(final Calendar calendar) {
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
    }

    /**
     * Returns negative, zero or positive like compareTo, but only down to the minute.
     */
    public static int compareIgnoringSeconds(final Calendar calendar1, final Calendar calendar2) {
        A.assertAllNotNull("calendar must be non null", calendar1, calendar2);
        final Calendar tempCalendar1 = (Calendar) calendar1.clone();
        final Calendar tempCalendar2 = (Calendar) calendar2.clone();
        // Seconds and milliseconds are cleared on the copies, so 10:15:59 and 10:15:01 on the same
        // day compare equal.
        clearSeconds(tempCalendar1);
        clearSeconds(tempCalendar2);
        return tempCalendar1.compareTo(tempCalendar2);
    }

}
