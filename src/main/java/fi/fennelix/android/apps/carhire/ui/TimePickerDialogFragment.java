/*
 * Dialog fragment that shows a 24-hour time picker and returns the chosen time to its target
 * fragment. newInstance stores the request token and the initial hour and minute in the arguments.
 * onCreateDialog reads them back and keeps the token for onTimeSet. onTimeSet then passes the
 * token, hour and minute to the target through OnTimeSetListener.onTimeChosen.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.TimePicker;

public class TimePickerDialogFragment extends DialogFragment implements
TimePickerDialog.OnTimeSetListener {
	
	private int requestToken;

	static TimePickerDialogFragment newInstance(int requestToken, int hour, int minute) {
		TimePickerDialogFragment fragment = new TimePickerDialogFragment();
		
		Bundle args = new Bundle();
		args.putInt("token", requestToken);
		args.putInt("hour", hour);
		args.putInt("minute", minute);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Fragment targetFragment = getTargetFragment();
		// If the target is missing or does not implement the nested OnTimeSetListener, the chosen
		// time is dropped and only an error is logged.
		if (targetFragment != null && targetFragment instanceof TimePickerDialogFragment.OnTimeSetListener) {
			((TimePickerDialogFragment.OnTimeSetListener) targetFragment).onTimeChosen(requestToken, hourOfDay, minute);
		} else {
			Log.e("CgwTimePickerDialogFragment", "target fragment does not implement "
					+ "TimePickerDialogFragment.OnTimeSetListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// The token is read here because the field is not saved with instance state, while the
		// arguments are restored when the fragment is re-created.
		requestToken = args.getInt("token");
		int hour = args.getInt("hour");
		int minute = args.getInt("minute");

		FragmentActivity activity = getActivity();
		// The final true argument selects the 24-hour view.
		return new TimePickerDialog(activity, this, hour, minute, true);
	}

	public interface OnTimeSetListener {

		/**
		 * @param token opaque request specific token
		 * @param hour hour of day
		 * @param minute minute of hour
		 */
		void onTimeChosen(int token, int hour, int minute);
	}
}
