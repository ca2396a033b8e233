/*
 * Booking step for the flight number, with a check box for when the flight is unknown. After the
 * activity is created, the builder's flight number is bound into the text field. writeToBuilder
 * stores either the typed number or null when the box is checked. The box's state survives
 * recreation through the saved bundle under "flightUnknown", and its change listener is handed
 * this fragment.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.util.ActivityHelper;
import fi.fennelix.android.apps.carhire.util.AnalyticsUtils;

/**
 * Flight details fragment. Specifically deals with the user
 * entering their flight number.
 *
 */
public class BookingFlightFragment extends BaseBookingFragment {
	/**
	 * Package-private, unlike unknownCheckBox, so classes in the same package can reach it.
	 */
	EditText flightNumberField;
	private CheckBox unknownCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsUtils.getInstance(getActivity()).trackPageView("/BookingFlight");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final CarHireContract.Reservation.Builder builder
				= ActivityHelper.getReservationBuilder(getActivity());
		bindFromBuilder(builder);
	}

	@Override
	public final void bindFromBuilder(CarHireContract.Reservation.Builder builder) {
		flightNumberField.setText(builder.getFlightNumber());
	}

	public static BookingFlightFragment newInstance(final Intent intent) {
		BookingFlightFragment fragment = new BookingFlightFragment();
		Bundle args = BaseActivity.bundleFromIntent(intent);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final void writeToBuilder(CarHireContract.Reservation.Builder builder) {
		// A checked box overrides any typed text: with "AB123" typed and the box checked, null is
		// stored.
		final String flightNumber = unknownCheckBox.isChecked()? null
				: flightNumberField.getText().toString();
		builder.setFlightNumber(flightNumber);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the check box state is saved; it is read back in onCreateView under the same key.
		outState.putBoolean("flightUnknown", unknownCheckBox.isChecked());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.cgw_fragment_booking_flight, null);

		flightNumberField = (EditText) rootView.findViewById(R.id.cgw_flight_number);

		unknownCheckBox = (CheckBox) rootView.findViewById(R.id.cgw_flight_unknown);
		// The listener is attached before the state is restored, so restoring a checked state
		// changes the box and fires the listener.
		unknownCheckBox.setOnCheckedChangeListener(new BookingFlightCheckedListener(this));

		if (savedInstanceState != null) {
			unknownCheckBox.setChecked(savedInstanceState.getBoolean("flightUnknown"));
		}

		return rootView;
	}
}
