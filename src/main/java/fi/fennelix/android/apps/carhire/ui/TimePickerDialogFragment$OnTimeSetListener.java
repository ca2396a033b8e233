package fi.fennelix.android.apps.carhire.ui;

/**
 * Implemented by the target fragment of a TimePickerDialogFragment to receive the chosen time.
 */
public interface TimePickerDialogFragment$OnTimeSetListener {

    /**
     * @param token opaque request specific token
     * @param hour hour of day
     * @param minute minute of hour
     */
    void onTimeChosen(int token, int hour, int minute);
}
