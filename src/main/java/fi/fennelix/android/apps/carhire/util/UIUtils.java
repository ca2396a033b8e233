package fi.fennelix.android.apps.carhire.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.dallebex.android.apps.carhire.R;

public class UIUtils {

	/**
	 * Nothing in the app marks work that a new search must wait for.
	 */
	public static boolean isBusy() {
		return false;
	}

	/**
	 * Selects the first item whose text equals the value; no match leaves the selection as is.
	 */
	public static void setSpinnerSelection(final Spinner spinner, final String value) {
		final SpinnerAdapter adapter = spinner.getAdapter();
		// Leaves a spinner without an adapter unchanged, and does the same for a null value.
		if (value == null || adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// Compares each item's string form, so a null item becomes "null" instead of throwing.
			if (value.equals(String.valueOf(adapter.getItem(i)))) {
				spinner.setSelection(i);
				return;
			}
		}
	}

	public static void showError(final Context context, final String message) {
		// Toast needs a thread with a Looper, normally the main thread.
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showAgeLimitError(final Activity activity) {
		showError(activity, activity.getString(R.string.cgw_usersetup_error_driver_too_young));
	}
}
