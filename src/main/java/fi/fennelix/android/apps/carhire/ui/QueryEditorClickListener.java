/*
 * One click listener shared by the query editor's controls. It dispatches on the clicked view's id
 * to the matching static QueryEditorFragment action. The actions open the pickup or drop-off
 * picker, a date or time picker, the search, or the settings for the driver age row. Clicks from
 * views with any other id are ignored.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.view.View;

import com.dallebex.android.apps.carhire.R;

final class QueryEditorClickListener implements View.OnClickListener {

	final QueryEditorFragment fragment;

	QueryEditorClickListener(QueryEditorFragment fragment) {
		this.fragment = fragment;
	}

    public final void onClick(View v) {
    	int id = v.getId();
    	if (id == R.id.cgw_pickup_query) {
			QueryEditorFragment.startPickupPicker(fragment);
		} else if (id == R.id.cgw_pickup_date) {
			QueryEditorFragment.showPickupDatePicker(fragment);
		} else if (id == R.id.cgw_dropoff_query) {
			QueryEditorFragment.startDropoffPicker(fragment);
		} else if (id == R.id.cgw_dropoff_date) {
			QueryEditorFragment.showDropoffDatePicker(fragment);
		} else if (id == R.id.cgw_search) {
			QueryEditorFragment.search(fragment);
		} else if (id == R.id.cgw_pickup_time) {
			QueryEditorFragment.showPickupTimePicker(fragment);
		} else if (id == R.id.cgw_dropoff_time) {
			QueryEditorFragment.showDropoffTimePicker(fragment);
		} else if (id == R.id.cgw_driver_age) {
			QueryEditorFragment.openSettings(fragment);
		}
    }
}
