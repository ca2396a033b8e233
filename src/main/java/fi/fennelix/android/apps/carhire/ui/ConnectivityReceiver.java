/*
 * Broadcast receiver that forwards connectivity changes to a notification fragment's warning.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

final class ConnectivityReceiver extends BroadcastReceiver {
	
	final NotificationFragment fragment;

	ConnectivityReceiver(NotificationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// If the broadcast has no EXTRA_NO_CONNECTIVITY extra, the value defaults to false, so the
		// fragment is told a connection exists.
		boolean noConnectivity =
        intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
    	fragment.showConnectivityWarning(noConnectivity);
	}
}
