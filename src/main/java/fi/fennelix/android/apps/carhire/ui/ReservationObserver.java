/*
 * Content observer that requeries the reservation list cursor on change, then posts whether the
 * cursor holds any rows for the fragment's empty state. Both steps are skipped while the cursor is
 * null.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.database.ContentObserver;
import android.os.Handler;

final class ReservationObserver extends ContentObserver {
	
	final ReservationListFragment fragment;

	ReservationObserver(ReservationListFragment fragment, Handler h) {
		super(h);
		this.fragment = fragment;
	}
	
	public final void onChange(boolean selfChange) {
		if (fragment.cursor != null) {
			fragment.cursor.requery();
			ReservationListFragment.postEmptyState(fragment, fragment.cursor.getCount() > 0);
		}
	}
}
