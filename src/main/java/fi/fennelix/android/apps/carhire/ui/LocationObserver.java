/*
 * Content observer that calls LocationPickerFragment.onCountriesChanged for its fragment on every
 * change notification. Callbacks are delivered on the handler passed to the constructor.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.database.ContentObserver;
import android.os.Handler;

final class LocationObserver extends ContentObserver {

	final LocationPickerFragment fragment;

	LocationObserver(LocationPickerFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}

	@Override
	public final void onChange(boolean selfChange) {
		LocationPickerFragment.onCountriesChanged(fragment);
	}
}
