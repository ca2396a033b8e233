/*
 * Opens the query editor screen when the dashboard search button is clicked, unless the app
 * reports itself busy; clicks on other views do nothing.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.Intent;
import android.view.View;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.ui.phone.QueryEditorActivity;
import fi.fennelix.android.apps.carhire.util.UIUtils;

final class DashboardSearchClickListener implements View.OnClickListener {
    final DashboardFragment fragment;

    DashboardSearchClickListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        final boolean busy = UIUtils.isBusy();
        final int id = v.getId();
        
        if (id == R.id.cgw_home_btn_search && !busy) {
            // The intent names the query editor class explicitly and carries a custom FORWARD
            // action string, which the started activity can read from its intent.
            final Intent queryIntent = new Intent(this.fragment.getActivity(),
                    QueryEditorActivity.class)
                    .setAction("fi.fennelix.android.apps.carhire.intent.action.FORWARD");
            this.fragment.startActivity(queryIntent);
        }
    }

}
