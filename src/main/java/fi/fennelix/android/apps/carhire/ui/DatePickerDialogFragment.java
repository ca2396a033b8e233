/*
 * Wraps the platform DatePickerDialog in a DialogFragment and hands the picked date, with an
 * integer token, to the target fragment through the nested OnDateSetListener. newInstance stores
 * the token and initial date in the arguments, and onCreateDialog reads them back, including the
 * token field, before the dialog can report a date. The caller has to set a target fragment that
 * implements the interface; otherwise the picked date is logged as an error and dropped.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.DatePicker;

public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
    /** Target callback interface. */
    public interface OnDateSetListener
    {
        /**
         * The token comes back unchanged, which lets one target tell apart several pickers it has
         * opened.
         */
        void onDateSet(int token, int year, int month, int day);
    }

    private int token;

    /**
     * @param token value passed back to the target fragment
     * @param year initial year
     * @param month initial month
     * @param day initial day
     * @return dialog instance
     */
    static DatePickerDialogFragment newInstance(int token, int year, int month, int day)
    {
        final DatePickerDialogFragment instance = new DatePickerDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putInt("token", token);
        arguments.putInt("year", year);
        arguments.putInt("month", month);
        arguments.putInt("day", day);
        instance.setArguments(arguments);

        return instance;
    }

    /** {@inheritDoc} */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        final Fragment target = getTargetFragment();

        if (null != target && target instanceof OnDateSetListener)
        {
            ((OnDateSetListener) target).onDateSet(token, year, month, day);
        }
        else
        {
            Log.e("CgwDatePickerDialogFragment", "target fragment does not implement DatePickerDialogFragment.OnDateSetListener");
        }
    }

    /** {@inheritDoc} */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // extract dialog parameters
        final Bundle arguments = getArguments();
        // Setting the token here rather than in newInstance keeps it correct after the dialog is
        // recreated from its saved arguments.
        token = arguments.getInt("token");
        final int year = arguments.getInt("year");
        final int month = arguments.getInt("month");
        final int day = arguments.getInt("day");

        final FragmentActivity activity = getActivity();

        // The month follows the platform dialog's zero-based convention, both for the initial
        // value and for the value reported back.
        return new DatePickerDialog(activity, this, year, month, day);
    }
}
