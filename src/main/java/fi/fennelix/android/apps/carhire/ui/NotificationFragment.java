/*
 * Shows a warning banner while no network is usable. On resume it checks the active network once
 * and then registers a receiver for connectivity broadcasts; on pause it unregisters it, so
 * updates arrive only while the fragment is resumed.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallebex.android.apps.carhire.R;

public class NotificationFragment extends Fragment {

	private TextView statusText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
		View rootView = inflater.inflate(R.layout.cgw_fragment_notification, parent, false);

		// The layout's root view must itself be a TextView, or this cast throws.
		statusText = (TextView) rootView;

		return rootView;
	}

	/**
	 * Built once with the fragment, so the same instance is registered in onResume and
	 * unregistered in onPause.
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	@Override
	public void onPause() {
		super.onPause();

		getActivity().unregisterReceiver(connectivityReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();

        Activity activity = getActivity();
        if (activity != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that reports unavailable, counts as offline and shows the
            // warning.
            showConnectivityWarning(activeNetwork == null || !activeNetwork.isAvailable());
        }

		Context ctx = getActivity();
		// Registered after the initial check, and unregistered again in onPause.
		ctx.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	protected final void showConnectivityWarning(boolean showWarning) {
		if (showWarning) {
			String warning = getString(R.string.cgw_notification_connectivity_unavailable);
			statusText.setBackgroundResource(R.drawable.cgw_warning_text_background);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(warning);
		} else {
			// GONE hides the banner without leaving space for it, and the text is cleared.
			statusText.setVisibility(View.GONE);
			statusText.setText(null);
		}
	}

}
