package fi.fennelix.android.apps.carhire.util;

import android.content.Context;

import com.dallebex.android.apps.carhire.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date helpers of the app; not android.text.format.DateUtils.
 */
public class DateUtils {

	/**
	 * Compares a date (month 0-based) with today, the earliest allowed pick-up date: negative
	 * before today, 0 today, positive after.
	 */
	public static int compareDate(final int year, final int month, final int day) {
		final Calendar now = Calendar.getInstance();
		// Rebuilt from year, month and day so the time is midnight. Comparing with now would put
		// today before it.
		final Calendar today = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH));
		return new GregorianCalendar(year, month, day).compareTo(today);
	}

	/**
	 * Whole hours in the given time, e.g. "2 hours".
	 */
	public static String formatHours(final Context context, final long millis) {
		// Integer division truncates: 90 minutes gives 1 hour, and anything under an hour gives 0,
		// which also picks the plural form.
		final int hours = (int) (millis / android.text.format.DateUtils.HOUR_IN_MILLIS);
		return context.getResources().getQuantityString(R.plurals.cgw_util_hours, hours, hours);
	}
}
