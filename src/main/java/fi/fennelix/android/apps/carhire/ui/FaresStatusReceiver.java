package fi.fennelix.android.apps.carhire.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareCache;
import fi.fennelix.android.apps.carhire.service.ServiceHelper;

/**
 * Receives FareSearchService status for a FaresFragment on the fragment's handler and turns each
 * code into fragment work. A start clears the fare cache, posts message 2 to the pause handler and
 * loads the query row named by the result's "_uri"; error and success become pause-handler
 * messages as well.
 */
class FaresStatusReceiver extends ResultReceiver {
	final FaresFragment fragment;

	FaresStatusReceiver(FaresFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		switch (resultCode) {
		case ServiceHelper.STATUS_STARTED: {
			// The cache delete and the query load both run through the fragment's queryHandler;
			// only message 2 goes through the pause handler.
			fragment.queryHandler.deleteAsync(CarHireContract.FareCache.contentUri);
			fragment.pauseHandler.sendMessage(fragment.pauseHandler.obtainMessage(2));
			Uri queryUri = resultData.getParcelable("_uri");
			fragment.loadQuery(queryUri);
			break;
		}
		case ServiceHelper.STATUS_ERROR: {
			// Codes 2 and 3 go to the pause handler as messages 3 and 4, so they wait until the
			// fragment resumes; an error carries the service's message.
			fragment.pauseHandler.sendMessage(fragment.pauseHandler.obtainMessage(3,
					resultData.getString(Intent.EXTRA_TEXT)));
			break;
		}
		case ServiceHelper.STATUS_FINISHED_SUCCESS: {
			fragment.pauseHandler.sendMessage(fragment.pauseHandler.obtainMessage(4));
			break;
		}
		}
	}

}
