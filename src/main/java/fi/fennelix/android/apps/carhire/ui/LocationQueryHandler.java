/*
 * Async query handler for the location picker that handles two extra message codes. Code 100 sets
 * the city field's enabled state, and code 101 sets the location field's. Each field is enabled
 * only when arg1 is 1.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.ContentResolver;
import android.os.Message;

import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler.AsyncQueryListener;

final class LocationQueryHandler extends NotifyingAsyncQueryHandler {

	final LocationPickerFragment fragment;

	LocationQueryHandler(LocationPickerFragment fragment, ContentResolver resolver,
			NotifyingAsyncQueryHandler.AsyncQueryListener listener) {
		super(resolver, listener);
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 100:
				LocationPickerFragment.setCityEnabled(fragment, msg.arg1 == 1);
				break;
			case 101:
				LocationPickerFragment.setLocationEnabled(fragment, msg.arg1 == 1);
				break;
			default:
				// Other codes must reach the superclass, because async query results are delivered
				// through handleMessage too.
				super.handleMessage(msg);
				break;
		}
	}
}
