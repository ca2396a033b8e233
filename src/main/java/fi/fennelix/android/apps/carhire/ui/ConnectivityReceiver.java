package fi.fennelix.android.apps.carhire.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Shows or hides the connectivity warning as connectivity broadcasts arrive.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
	
	final NotificationFragment fragment;

	ConnectivityReceiver(NotificationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		boolean noConnectivity =
        intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
    	// The network info and reason are read but never used.
    	NetworkInfo currentNetworkInfo =
    			(NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
    	String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
    	fragment.showConnectivityWarning(noConnectivity);
	}
}
