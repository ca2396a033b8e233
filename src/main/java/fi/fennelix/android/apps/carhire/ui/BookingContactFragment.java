/*
 * Booking step that collects a contact email and mobile number. onCreateView looks up the two text
 * fields. bindFromBuilder copies the builder's values into them, and writeToBuilder copies the
 * typed text back. Both builder methods use the fields that onCreateView sets, so they must only
 * be called once the view exists.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.util.AnalyticsUtils;

/**
 * Contact details fragment. Holds user's e-mail and mobile.
 *
 */
public class BookingContactFragment extends BaseBookingFragment {

	private EditText emailField;
	private EditText mobileField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsUtils.getInstance(getActivity()).trackPageView("/BookingContact");
	}

	/**
	 * The arguments come from bundleFromIntent, so the intent's data URI, if any, sits under
	 * "_uri" beside its extras, and a null intent gives an empty bundle.
	 */
	public static BookingContactFragment newInstance(Intent intent) {
		BookingContactFragment fragment = new BookingContactFragment();
		Bundle args = BaseActivity.bundleFromIntent(intent);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public final void bindFromBuilder(CarHireContract.Reservation.Builder builder) {
		emailField.setText(builder.getContactEmail());
		mobileField.setText(builder.getContactMobile());
	}

	@Override
	public final void writeToBuilder(CarHireContract.Reservation.Builder builder) {
		// getText().toString() gives an empty string, not null, for an empty field, so the builder
		// receives "" when nothing was typed.
		builder.setContactEmail(emailField.getText().toString());
		builder.setContactMobile(mobileField.getText().toString());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with a null parent, so layout attributes on the layout's root are not resolved
		// against the container.
		final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.cgw_fragment_booking_contact, null);

		emailField = (EditText) rootView.findViewById(R.id.cgw_email);

		mobileField = (EditText) rootView.findViewById(R.id.cgw_mobile);

		return rootView;
	}
}
