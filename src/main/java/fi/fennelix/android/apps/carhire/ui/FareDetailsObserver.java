/*
 * Content observer bound to a fare details fragment; onChange is empty, so no change notification
 * triggers any action.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.database.ContentObserver;
import android.os.Handler;

final class FareDetailsObserver extends ContentObserver {
    final FareDetailsFragment fragment;

    /**
     * The handler decides which thread receives the onChange calls.
     */
    FareDetailsObserver(FareDetailsFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public final void onChange(boolean selfChange) {
    }

}
