package fi.fennelix.android.apps.carhire.ui;

import android.content.DialogInterface;

/**
 * Dialog dismiss action keeps the old fares without asking again and falls back to the error
 * view.
 */
final class FaresDismissClickListener implements DialogInterface.OnClickListener {
    final FaresFragment fragment;

    FaresDismissClickListener(FaresFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.ignoreOldQuery = true;
        fragment.pauseHandler.sendMessage(fragment.pauseHandler.obtainMessage(3));
    }

}
