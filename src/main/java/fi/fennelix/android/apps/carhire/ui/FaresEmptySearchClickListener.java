package fi.fennelix.android.apps.carhire.ui;

import android.view.View;

/**
 * Does the same as the error view's search button: opens the query editor.
 */
final class FaresEmptySearchClickListener implements View.OnClickListener {
    /**
     * Keeps the fragment it was built with; each click goes to that fragment's query editor.
     */
    final FaresFragment fragment;

    FaresEmptySearchClickListener(FaresFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.openQueryEditor();
    }

}
