/*
 * Confirm action for a dialog that restarts the fare search with the fragment's current query,
 * whichever button index is passed.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.DialogInterface;

final class FaresConfirmClickListener implements DialogInterface.OnClickListener {
    final FaresFragment fragment;

    FaresConfirmClickListener(FaresFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.startFareSearch(fragment.query);
    }

}
