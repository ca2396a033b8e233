/*
 * Click listener that forwards every click on its view to
 * BookingCompleteFragment.showReservationList, passing the fragment it was built with.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.view.View;

final class BookingCompleteClickListener implements View.OnClickListener {

	final BookingCompleteFragment fragment;

	BookingCompleteClickListener(BookingCompleteFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View v) {
		BookingCompleteFragment.showReservationList(fragment);
	}

}
