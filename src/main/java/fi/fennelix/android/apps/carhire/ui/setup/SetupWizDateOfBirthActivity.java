/*
 * Wizard step that records the user's date of birth. The chosen year, month and day live in
 * package fields that are shared with DateSetListener. onResume fills them from the profile's
 * millisecond value, the picker dialog updates them, and onPause turns them back into a timestamp
 * stored in the profile. A year of 0 means no date has been chosen, and it is stored as 0. It is
 * the last step, so Next leaves the wizard for the fares screen.
 */
package fi.fennelix.android.apps.carhire.ui.setup;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.log4a.Log4a;
import fi.fennelix.android.apps.carhire.log4a.Log4aFactory;
import fi.fennelix.android.calendar.CalendarUtils;

import java.util.Calendar;

public class SetupWizDateOfBirthActivity extends SetupWizBaseActivity {

    private Log4a log;

    /**
     * DateSetListener writes the formatted chosen date here.
     */
    EditText dateField;

    /**
     * Reused by onPause to build the stored timestamp.
     */
    private Calendar calendar = Calendar.getInstance();
    private View.OnClickListener clickListener = new DateOfBirthClickListener(this);
    private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

    /**
     * Month is zero-based, as in Calendar.MONTH and the date picker, so 4 means May.
     */
    int selectedDay;
    int selectedMonth;
    int selectedYear;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        log = Log4aFactory.getLogger(SetupWizDateOfBirthActivity.class);

        setContentView(R.layout.cgw_setupwiz_dateofbirth_activity);

        dateField = (EditText) findViewById(R.id.cgw_date_of_birth);
        dateField.setOnClickListener(clickListener);

        findViewById(R.id.cgw_next).setOnClickListener(clickListener);
        findViewById(R.id.cgw_prev).setOnClickListener(clickListener);

    }

    @Override
    protected final Class<?> getNextActivityClass() {
        // null makes launchNextActivity open the fares screen.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        long dateOfBirth = profile.getDateOfBirth();
        // Zero or lower counts as unset and leaves the fields unchanged, so a fresh instance keeps
        // year 0.
        if ( dateOfBirth > 0 ) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(dateOfBirth);
            selectedYear = cal.get(Calendar.YEAR);
            selectedMonth = cal.get(Calendar.MONTH);
            selectedDay = cal.get(Calendar.DATE);
        }
    }

    @Override
    protected void onPause() {
        
        long dateOfBirth = 0;
        // Only a chosen date is converted, and otherwise 0 is stored, which replaces any earlier
        // value. For example, 1985, 4, 12 becomes 12 May 1985 in the default time zone.
        if ( selectedYear != 0 ) {
            CalendarUtils.clearTimeOfDay(calendar);
            calendar.set(Calendar.YEAR, selectedYear);
            calendar.set(Calendar.MONTH, selectedMonth);
            calendar.set(Calendar.DATE, selectedDay);
            dateOfBirth = calendar.getTimeInMillis();
        }

        // Set before super.onPause, which saves the profile.
        profile.setDateOfBirth(dateOfBirth);

        super.onPause();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = null;
        switch (id) {
        case 0 : 
            {
                int year = selectedYear;
                int month = selectedMonth;
                int day = selectedDay;
                // With no date chosen, the picker opens on today's date thirty years back.
                if ( selectedYear == 0 ) {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.YEAR, -30);
                    year = cal.get(Calendar.YEAR);
                    month = cal.get(Calendar.MONTH);
                    day = cal.get(Calendar.DAY_OF_MONTH);
                }
                // Activity caches dialogs made here, so later showDialog(0) calls reuse this
                // instance and the date it started with.
                dlg = new DatePickerDialog(this, dateSetListener, year, month, day);
            }  
            break;
        default : dlg = super.onCreateDialog(id);
        }
        return dlg;
    }

};
