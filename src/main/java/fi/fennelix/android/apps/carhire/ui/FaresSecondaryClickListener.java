package fi.fennelix.android.apps.carhire.ui;

import android.view.View;

/**
 * Does the same as the primary action: opens the query editor.
 */
final class FaresSecondaryClickListener implements View.OnClickListener {
    final FaresFragment fragment;

    FaresSecondaryClickListener(FaresFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.openQueryEditor();
    }

}
