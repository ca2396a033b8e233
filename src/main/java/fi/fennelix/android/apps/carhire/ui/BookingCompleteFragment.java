/*
 * Shows the confirmation screen after a booking. It records a page view when the fragment is
 * created, inflates the layout and sets its sub-header text. It wires the close button to a
 * listener that is handed this fragment, so that the listener can open the reservation list
 * through showReservationList.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.ui.phone.ReservationListActivity;
import fi.fennelix.android.apps.carhire.ui.widget.SubHeader;
import fi.fennelix.android.apps.carhire.util.AnalyticsUtils;

public class BookingCompleteFragment extends Fragment {

	/**
	 * Opens the reservation list; used by the close button's listener.
	 */
	static void showReservationList(BookingCompleteFragment fragment) {
		// The intent is built from the host activity, so this call needs the fragment to be
		// attached.
		FragmentActivity activity = fragment.getActivity();
		fragment.startActivity(new Intent(activity, ReservationListActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tracked in onCreate rather than onCreateView, so rebuilding the view without recreating
		// the fragment records no extra page view.
		AnalyticsUtils.getInstance(getActivity()).trackPageView("/BookingComplete");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.cgw_fragment_booking_complete, container, false);

		SubHeader subHeader = (SubHeader) rootView.findViewById(R.id.cgw_subheader);
		subHeader.setLeftText(getString(R.string.cgw_booking_complete_subheader));

		// The listener gets this fragment instance, not the activity.
		rootView.findViewById(R.id.cgw_close).setOnClickListener(new BookingCompleteClickListener(this));

		return rootView;
	}

}
