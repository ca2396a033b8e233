/*
 * Content observer that requeries the help fragment's cursor on any change. It skips the requery
 * when the cursor is null or already closed.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.database.ContentObserver;
import android.os.Handler;

final class HelpCursorObserver extends ContentObserver {

	final HelpFragment fragment;

	HelpCursorObserver(HelpFragment fragment, Handler h) {
		super(h);
		this.fragment = fragment;
	}
	
	public final void onChange(boolean selfChange) {
		if (fragment.cursor != null && !fragment.cursor.isClosed()) {
			fragment.cursor.requery();
		}
	}
}
