/*
 * Booking step for card payment, with expiry month and year spinners, card number, holder and
 * security code fields, and a payment type spinner fed by a cursor. onCreate builds the adapter
 * and starts an asynchronous payment-method query keyed by the builder's pickup id. onQueryResult
 * then hands the resulting cursor to the activity for management and to the adapter. The month and
 * year listeners are handed this fragment, and writeToBuilder turns its selectedMonth and
 * selectedYear into builder values, treating zero as none.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.provider.CarHireContract.PaymentMethod;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.ui.widget.SpinnerExt;
import fi.fennelix.android.apps.carhire.util.ActivityHelper;
import fi.fennelix.android.apps.carhire.util.AnalyticsUtils;
import fi.fennelix.android.apps.carhire.util.FutureYearsAdapter;
import fi.fennelix.android.apps.carhire.util.InputFilters;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler.AsyncQueryListener;

/**
 * Credit/debit card payment details fragment.
 * <p>
 * Lets user enter their card details and select
 * a payment type.
 */
public class BookingPaymentFragment extends BaseBookingFragment
                                    implements NotifyingAsyncQueryHandler.AsyncQueryListener {

	/**
	 * Package-private like selectedMonth; 0 means not chosen and is written to the builder as
	 * null.
	 */
	int selectedYear;
	private PaymentSpinnerAdapter paymentTypeAdapter;
	private EditText cardNumberField;
	private EditText cardHolderField;
	private EditText ccvField;
	private SpinnerExt monthSpinner;
	private SpinnerExt yearSpinner;
	private Spinner paymentTypeSpinner;
	private NotifyingAsyncQueryHandler queryHandler;
	private Cursor cursor;
	int selectedMonth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsUtils.getInstance(getActivity()).trackPageView("/BookingPayment");
		queryHandler = new NotifyingAsyncQueryHandler(
				getActivity().getContentResolver(), this);

		// release any previously managed cursor
		if (cursor != null) {
			getActivity().stopManagingCursor(cursor);
			cursor = null;
		}
				
		// The adapter is created before the query starts, so onQueryResult always has an adapter
		// to give the cursor to.
		paymentTypeAdapter = new PaymentSpinnerAdapter(BookingPaymentFragment.this, getActivity());

		// Any pending query with token 1 is cancelled before a new one is issued with the same
		// token, so results from an earlier request are not delivered.
		queryHandler.cancelOperation(1);
		final CarHireContract.Reservation.Builder builder = ActivityHelper
				.getReservationBuilder(getActivity());
		// The URI is built from the fixed "TJ" value and the builder's pickup id, and the
		// projection comes from PaymentMethodColumns.columns.
		queryHandler.queryAsync(1,
				CarHireContract.PaymentMethod.buildUriForPair("TJ", builder.getPickupId()),
				PaymentMethodColumns.columns);
	}
	
	public static BookingPaymentFragment newInstance(Intent intent) {
		BookingPaymentFragment fragment = new BookingPaymentFragment();
		final Bundle args = BaseActivity.bundleFromIntent(intent);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final void onQueryResult(int token, final Object cookie, final Cursor cursor) {
		final Activity activity = getActivity();
		// A result that arrives after the fragment has detached is dropped and its cursor closed.
		if (activity != null) {
			this.cursor = cursor;
			// Let the activity manage the cursor's lifecycle.
			activity.startManagingCursor(this.cursor);
			// The spinner shows payment types only from this point on, since the adapter gets its
			// data here.
			paymentTypeAdapter.changeCursor(this.cursor);
		} else if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public final void bindFromBuilder(CarHireContract.Reservation.Builder builder) {
		// nothing to bind
	}

	@Override
	public final void writeToBuilder(CarHireContract.Reservation.Builder builder) {
		// Each setter's return value is chained, and the last one gives the builder that
		// setCardType is applied to.
		final CarHireContract.Reservation.Builder updated = builder.setSecurityCode(ccvField.getText().toString())
			   .setExpiryMonth(selectedMonth != 0? String.valueOf(selectedMonth) : null)
			   .setExpiryYear(selectedYear != 0? String.valueOf(selectedYear) : null)
			   .setHolderName(cardHolderField.getText().toString())
			   .setCardNumber(cardNumberField.getText().toString());
		// The selected item is the adapter's cursor row for the current selection, and it is null
		// when nothing is selected.
		final Cursor cursor = (Cursor) paymentTypeSpinner.getSelectedItem();
		// no payment type may be selected
		 final String cardData = cursor != null ? cursor.getString(1):null;
		updated.setCardType(cardData);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final FragmentActivity activity = getActivity();
		final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.cgw_fragment_booking_payment, null);
		monthSpinner = (SpinnerExt) rootView.findViewById(R.id.cgw_card_month);
		yearSpinner = (SpinnerExt) rootView.findViewById(R.id.cgw_card_year);

		final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				activity, R.array.cgw_month_names, android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// The prompt text comes from a string resource and is set before the adapter.
		monthSpinner.setDisplayText(getString(R.string.cgw_fare_booking_payment_cc_month_empty_prompt));
		monthSpinner.setAdapter(adapter);

		// The listener is handed this fragment, which lets code in the same package update
		// selectedMonth.
		monthSpinner.setOnItemSelectedListener(new BookingPaymentMonthListener(this));

		// FutureYearsAdapter is used as a raw ArrayAdapter; its listener is handed this fragment
		// like the month spinner's.
		final ArrayAdapter yearAdapter = new FutureYearsAdapter(activity);

		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		yearSpinner.setAdapter(yearAdapter);
		yearSpinner.setDisplayText(getString(R.string.cgw_fare_booking_payment_cc_year_empty_prompt));

		yearSpinner.setOnItemSelectedListener(new BookingPaymentYearListener(this));

		paymentTypeSpinner = (Spinner) rootView.findViewById(R.id.cgw_payment_type);
		// The adapter was built in onCreate, so a rebuilt view reuses it and any cursor it already
		// holds.
		paymentTypeSpinner.setAdapter(paymentTypeAdapter);

		cardNumberField = (EditText) rootView.findViewById(R.id.cgw_card_number);

		cardHolderField = (EditText) rootView.findViewById(R.id.cgw_card_holder_name);

		ccvField = (EditText) rootView.findViewById(R.id.cgw_card_ccv);

		// Only the holder name field gets letterFilter; no input filter is set on the other fields
		// here.
		cardHolderField.setFilters(new InputFilter[] { InputFilters.letterFilter });

		return rootView;
	}

}
