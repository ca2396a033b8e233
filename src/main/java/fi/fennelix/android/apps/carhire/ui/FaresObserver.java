/*
 * Watches for content changes and requeries the fares fragment's cursor so the list shows fresh
 * data; a change that arrives before any cursor exists is ignored.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.database.ContentObserver;
import android.os.Handler;

final class FaresObserver extends ContentObserver {
    final FaresFragment fragment;

    FaresObserver(FaresFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (fragment.cursor != null) {
            fragment.cursor.requery();
        }
    }

}
