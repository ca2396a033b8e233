package fi.fennelix.android.apps.carhire.ui;

import android.view.View;

import com.dallebex.android.apps.carhire.R;

/**
 * Sends each query editor button to its action by view id; other ids are ignored.
 */
final class QueryEditorClickListener implements View.OnClickListener {

	final QueryEditorFragment fragment;

	QueryEditorClickListener(QueryEditorFragment fragment) {
		this.fragment = fragment;
	}

    public final void onClick(View v) {
    	int id = v.getId();
    	// An if-else chain is used instead of a switch, which needs constant case values.
    	if (id == R.id.cgw_pickup_query) {
			QueryEditorFragment.access$600(fragment);
		} else if (id == R.id.cgw_pickup_date) {
			QueryEditorFragment.access$800(fragment);
		} else if (id == R.id.cgw_dropoff_query) {
			QueryEditorFragment.access$900(fragment);
		} else if (id == R.id.cgw_dropoff_date) {
			QueryEditorFragment.access$1000(fragment);
		} else if (id == R.id.cgw_search) {
			QueryEditorFragment.access$1100(fragment);
		} else if (id == R.id.cgw_pickup_time) {
			QueryEditorFragment.access$1200(fragment);
		} else if (id == R.id.cgw_dropoff_time) {
			QueryEditorFragment.access$1300(fragment);
		} else if (id == R.id.cgw_driver_age) {
			QueryEditorFragment.access$1400(fragment);
		}
    }
}
