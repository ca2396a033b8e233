/*
 * Item click listener that opens a reservation in the list fragment. It passes the clicked row's
 * adapter id, not its position.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.view.View;
import android.widget.AdapterView;

final class ReservationItemClickListener implements AdapterView.OnItemClickListener {

	final ReservationListFragment fragment;
	
	ReservationItemClickListener(ReservationListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ReservationListFragment.openReservation(fragment, id);
	}
}
