/*
 * Switches the fares screen between its loading, ready and error views for message codes 2, 4 and
 * 3; any other code does nothing.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.os.Message;
import android.view.View;

import fi.fennelix.android.apps.carhire.typedef.UI;
import fi.fennelix.android.apps.carhire.util.PauseHandler;

final class FaresViewStateHandler extends PauseHandler {
    final FaresFragment fragment;

    FaresViewStateHandler(FaresFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final void processMessage(Message msg) {
        switch (msg.what) {
        case 2: // loading
            fragment.errorView.setVisibility(View.GONE);
            fragment.emptyView.setVisibility(View.GONE);

            // The loading state hides every other view, including the error and empty views.
            fragment.getListView().setVisibility(View.GONE);
            fragment.loadingView.setVisibility(View.VISIBLE);
            break;
        case 4: // ready
            fragment.getListView().setVisibility(View.VISIBLE);
            fragment.loadingView.setVisibility(View.GONE);

            // In the ready state the fragment decides whether the error or empty view should show.
            fragment.updateVisibility();
            break;
        case 3: // error
            fragment.loadingView.setVisibility(View.GONE);
            fragment.errorView.setVisibility(View.VISIBLE);
            // A message string in obj is also shown as an error; with a null obj, as the dismiss
            // listener sends, only the error view appears.
            if (msg.obj != null) {
                UI.showError(fragment.getActivity(), (String) msg.obj);
            }
            break;
        default:
            break;
        }
    }
}
