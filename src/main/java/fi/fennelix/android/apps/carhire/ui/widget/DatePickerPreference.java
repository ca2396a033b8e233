/*
 * Preference that edits a date stored as a long millisecond value. The dialog opens on the
 * persisted date, or on the current time if none is stored. Each picker change rewrites the
 * calendar. On a positive close, that time is offered to the change listener and is persisted only
 * if the listener accepts it.
 */
package fi.fennelix.android.apps.carhire.ui.widget;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerPreference extends DialogPreference implements DatePicker.OnDateChangedListener {

    /**
     * Holds the date being edited. The dialog view, the picker callback and onDialogClosed all use
     * it.
     */
    private Calendar calendar;

    public DatePickerPreference( Context context, AttributeSet attrs ) {
        super(context, attrs);
        initCalendar();
    }

    public DatePickerPreference( Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);
        initCalendar();
    }

    private void initCalendar() {
        setPersistent(true);
        calendar = Calendar.getInstance();
    }

    @Override
    protected View onCreateDialogView() {
        DatePicker picker = new DatePicker(getContext());

        long datetime = getPersistedLong(System.currentTimeMillis());
        // Reloaded each time the dialog opens, which discards edits from an earlier cancelled
        // dialog.
        calendar.setTimeInMillis(datetime);

        picker.init(calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            this
        );

        return picker;
    }
 
    @Override
    protected void onDialogClosed( boolean positiveResult ) {
        if ( positiveResult ) {
            long newTime = calendar.getTimeInMillis();
    
            //This allows the client to ignore the user value.
            if ( callChangeListener(newTime) ) {
                //Save the value
                persistLong(newTime);
            }
        }
    }

    @Override
    public void onDateChanged( DatePicker view, int year, int monthOfYear, int dayOfMonth ) {
        // clear() resets the time of day to zero, so a changed date is stored at the start of its
        // day. An unchanged date keeps the time it was loaded with.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    }

}
