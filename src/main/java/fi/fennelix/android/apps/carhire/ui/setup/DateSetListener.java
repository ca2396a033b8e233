/*
 * Receives the date picked in the date-of-birth dialog and rejects it with a toast when
 * CalendarUtils reports fewer than 18 years since it. Otherwise it stores year, month and day in
 * the activity's shared fields, which the activity's onPause turns into the profile timestamp, and
 * shows the date in the locale's medium format.
 */
package fi.fennelix.android.apps.carhire.ui.setup;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.Toast;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.calendar.CalendarUtils;

import java.util.Calendar;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {

    final SetupWizDateOfBirthActivity activity;

    DateSetListener( SetupWizDateOfBirthActivity activity ) {
        this.activity = activity;
    }

    /**
     * On date selected
     */
    @Override
    public final void onDateSet( DatePicker view, int year, int month, int day ) {

        boolean accept = true;

        // The month is passed as the picker delivers it, zero-based like Calendar.MONTH.
        int age = CalendarUtils.yearsSinceDate(year, month, day);
        if ( age < 18 ) {
            Toast.makeText(
                activity, 
                R.string.cgw_driver_editor_error_driver_too_young,
                Toast.LENGTH_LONG
            ).show();
            // A rejected date leaves the earlier selection and the field text as they were.
            accept = false;
        }

        if ( accept ) {
            activity.selectedYear = year;
            activity.selectedMonth = month;
            activity.selectedDay = day;

            // Only the date fields are set, so the time of day stays at now, which the medium date
            // format does not show.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, activity.selectedYear);
            cal.set(Calendar.MONTH, activity.selectedMonth);
            cal.set(Calendar.DATE, activity.selectedDay);

            activity.dateField.setText(DateFormat.getMediumDateFormat(activity).format(cal.getTime()));
        }
    }

};
