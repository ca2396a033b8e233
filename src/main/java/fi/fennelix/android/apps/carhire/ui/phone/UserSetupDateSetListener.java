/*
 * Receives the date chosen in the setup date picker and enforces a minimum driver age of 18; a
 * date that passes is written into the profile, saved, and shown on the button.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import fi.fennelix.android.apps.carhire.provider.UserManager;
import fi.fennelix.android.apps.carhire.typedef.UI;
import fi.fennelix.android.calendar.CalendarUtils;

import java.util.Calendar;

final class UserSetupDateSetListener implements DatePickerDialog.OnDateSetListener {
    final UserSetupActivity activity;

    UserSetupDateSetListener(final UserSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(final DatePicker datepicker, final int selectedYear,
                    final int selectedMonth, final int selectedDay) {
        // the driver must be at least 18 years old
        if (CalendarUtils.yearsSinceDate(selectedYear, selectedMonth, selectedDay) < 18) {
            // A rejected date leaves the profile and the button unchanged.
            UI.showAgeLimitError(activity);
        } else {
            // Cleared first so time values left from earlier uses of the shared calendar do not
            // enter the saved value.
            CalendarUtils.clearTimeOfDay(activity.calendar);
            activity.calendar.set(Calendar.YEAR, selectedYear);
            activity.calendar.set(Calendar.MONTH, selectedMonth);
            activity.calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
            // The month is zero-based both from DatePicker and in Calendar, so no offset is
            // needed.
            activity.profile.setDateOfBirth(activity.calendar.getTimeInMillis());
            // Saved at once, so finishSetup sees the new date even if the user leaves right away.
            UserManager.getInstance().saveProfile(activity, activity.profile);
            activity.updateDateOfBirthButton();
        }
    }
}
