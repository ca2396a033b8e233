/*
 * Routes taps on the fares list: position 0 opens the query editor, and any later row opens its
 * fare using the id kept in its view holder.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.view.View;
import android.widget.AdapterView;

final class FaresItemClickListener implements AdapterView.OnItemClickListener {
    final FaresFragment fragment;

    FaresItemClickListener(FaresFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {

        // Position 0 is not handled as a fare row, so its tag is never cast to a view holder.
        if (position > 0) {
            FareViewHolder viewHolder = (FareViewHolder) view.getTag();
            fragment.openFare(viewHolder.fareId);
        } else {
            fragment.openQueryEditor();
        }
    }

}
