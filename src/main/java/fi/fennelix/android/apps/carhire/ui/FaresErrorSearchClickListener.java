/*
 * Click handler for the error view's search button, which opens the query editor through the fares
 * fragment.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.view.View;

final class FaresErrorSearchClickListener implements View.OnClickListener {
    final FaresFragment fragment;

    FaresErrorSearchClickListener(FaresFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.openQueryEditor();
    }

}
