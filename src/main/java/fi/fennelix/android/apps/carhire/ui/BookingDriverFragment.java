/*
 * Booking step for driver details: first and last name fields, a title spinner filled from a
 * string array, and a date-of-birth line. onCreateView builds the views and the spinner adapter.
 * onActivityCreated then fetches the reservation builder through ActivityHelper and binds it into
 * those views. writeToBuilder copies the title and names back, while the date of birth is only
 * displayed and is not written back here.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.typedef.UI;
import fi.fennelix.android.apps.carhire.util.ActivityHelper;
import fi.fennelix.android.apps.carhire.util.AnalyticsUtils;

/**
 * Driver details fragment. Details relating to the driver of
 * the car.
 *
 */
public class BookingDriverFragment extends BaseBookingFragment {

	/**
	 * Set in onCreateView; bindFromBuilder and writeToBuilder need them set.
	 */
	private EditText firstNameField;
	private EditText lastNameField;
	private Spinner titleSpinner;
	private TextView dobView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsUtils.getInstance(getActivity()).trackPageView("/BookingDriver");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so the views bindFromBuilder writes to already exist when
		// the builder is bound.
		final CarHireContract.Reservation.Builder builder
				= ActivityHelper.getReservationBuilder(getActivity());
		bindFromBuilder(builder);
	}

	@Override
	public final void bindFromBuilder(CarHireContract.Reservation.Builder builder) {
		firstNameField.setText(builder.getDriverFirstName());
		lastNameField.setText(builder.getDriverLastName());
		// Selects the spinner entry that matches the stored title, using UI's helper.
		UI.setSpinnerSelection(titleSpinner, builder.getDriverTitle());
		// The date of birth is first formatted with the medium-date string resource, and the
		// result is then inserted into the label string, so both resources shape the final text.
		final String date = getString(R.string.cgw_common_medium_date,builder.getDriverDob());
		dobView.setText(getString(R.string.cgw_fare_booking_driver_dob,date));
	}

	@Override
	public final void writeToBuilder(CarHireContract.Reservation.Builder builder) {
		// The adapter's entries come from a string array resource, so the cast holds as long as
		// those entries are plain strings.
		builder.setDriverTitle((String) titleSpinner.getSelectedItem());
		builder.setDriverFirstName(firstNameField.getText().toString());
		builder.setDriverLastName(lastNameField.getText().toString());
	}

	/**
	 * The arguments hold the intent's extras plus its data URI under "_uri"; a null intent gives
	 * an empty bundle.
	 */
	public static BookingDriverFragment newInstance(Intent intent) {
		BookingDriverFragment fragment = new BookingDriverFragment();
		Bundle args = BaseActivity.bundleFromIntent(intent);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.cgw_fragment_booking_driver, null);

		final FragmentActivity activity = getActivity();

		titleSpinner = (Spinner) rootView.findViewById(R.id.cgw_title_value);

		firstNameField = (EditText) rootView.findViewById(R.id.cgw_first_name);

		lastNameField = (EditText) rootView.findViewById(R.id.cgw_last_name);

		dobView = (TextView) rootView.findViewById(R.id.cgw_date_of_birth);

		// Entries come from R.array.cgw_titles, shown with simple_spinner_item when closed and
		// simple_spinner_dropdown_item when open.
		final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				activity, R.array.cgw_titles, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		titleSpinner.setAdapter(adapter);

		return rootView;
	}
}
