/*
 * Renders a read-only summary of the reservation held by the host activity, filling the vehicle,
 * price and location views once in onCreateView from ActivityHelper.getReservationBuilder.
 * writeToBuilder and bindFromBuilder are empty, so the base fragment's builder binding neither
 * reads from nor writes to this screen. The values shown are those in the builder when the view is
 * created. onCreate records a page view, and onDestroy releases the image loader's callbacks.
 * Instances come from newInstance, so the launching intent's data travels in the fragment
 * arguments.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.provider.CarHireContract.Reservation.Builder;
import fi.fennelix.android.apps.carhire.typedef.V;
import fi.fennelix.android.apps.carhire.ui.widget.SubHeader;
import fi.fennelix.android.apps.carhire.util.ActivityHelper;
import fi.fennelix.android.apps.carhire.util.AnalyticsUtils;
import fi.fennelix.android.apps.carhire.util.FormatUtils;
import fi.fennelix.android.apps.carhire.util.ImageUtils;

/**
 * Read-only final summary of the booking.
 */
public class BookingSummaryFragment extends BaseBookingFragment
{
    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // track page view
        AnalyticsUtils.getInstance(getActivity()).trackPageView("/BookingSummary");
    }

    /**
     * @param intent intent to build the fragment arguments from
     * @return BookingSummaryFragment instance
     */
    public static BookingSummaryFragment newInstance(Intent intent)
    {
        // Turns the intent into the arguments bundle with BaseActivity.bundleFromIntent, so the
        // intent's data is kept with the fragment and is available again when the framework
        // recreates it.
        final BookingSummaryFragment fragment = new BookingSummaryFragment();

        fragment.setArguments(BaseActivity.bundleFromIntent(intent));

        return fragment;
    }

    /** Read-only, manual binding. */
    @Override
    public final void writeToBuilder(Builder builder) {}

    /** Read-only, manual binding. */
    @Override
    public final void bindFromBuilder(Builder builder) {}

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no parent, so the view is not attached here; the fragment manager adds the
        // returned root to the container.
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.cgw_fragment_booking_summary, null);

        final ImageView vehicleImage = (ImageView) rootView.findViewById(R.id.cgw_image);
        final FragmentActivity activity = getActivity();
        // Every value below is read from this builder at inflation time, so later changes to the
        // builder are not reflected until the view is created again.
        final Builder reservation = ActivityHelper.getReservationBuilder(getActivity());
        // The decoded unknown-vehicle resource is handed to ImageUtils.loadCachedDrawable together
        // with the image URL, and the bitmap of the drawable it returns is what the ImageView
        // shows.
        final BitmapDrawable placeholder = new BitmapDrawable(
                BitmapFactory.decodeResource(getResources(), R.drawable.cgw_unknown_vehicle_image));

        vehicleImage.setImageBitmap(ImageUtils.loadCachedDrawable(
                reservation.getVehicleImageUrl(), placeholder).getBitmap());

        final TextView titleView = (TextView) rootView.findViewById(R.id.cgw_title);
        // The vehicle name fills the single argument of the formatted title string resource.
        titleView.setText(getString(R.string.cgw_common_vehicle_name_or_similar, reservation.getVehicleName()));

        final TextView featuresView = (TextView) rootView.findViewById(R.id.cgw_vehicle_features_text);
        // Air conditioning, doors, seats and transmission are combined into one line by
        // V.formatVehicleFeatures, then upper-cased with the default locale.
        featuresView.setText(V.formatVehicleFeatures(activity, reservation.getVehicleAircon(),
                reservation.getVehicleDoors(), reservation.getVehicleSeats(),
                reservation.getVehicleTransmission()).toUpperCase());

        final String currency = reservation.getPriceCurrency();
        final double parsedAmount = reservation.getPrice();
        final double parsedDeposit = reservation.getPriceDeposit();
        final TextView payment_total_value_TV = (TextView) rootView.findViewById(R.id.cgw_payment_total_value);
        final TextView payment_paynow_value_TV = (TextView) rootView.findViewById(R.id.cgw_payment_paynow_value);
        final TextView payment_amountdue_value_TV = (TextView) rootView.findViewById(R.id.cgw_payment_amountdue_value);
        final TextView payment_total_base_title_TV = (TextView) rootView.findViewById(R.id.cgw_payment_total_base_title);
        final TextView payment_total_base_value_TV = (TextView) rootView.findViewById(R.id.cgw_payment_total_base_value);

        // A deposit of exactly zero hides both the values and the titles of the "Pay now" and
        // "Amount due" rows with GONE, so they take no space. Any other deposit, such as 50.00
        // against a 250.00 total, puts the deposit in "Pay now" and the result of
        // FormatUtils.formatDifference on total and deposit in "Amount due".
        if (parsedDeposit == 0)
        {
            // hide "Pay now" and "Amount due"

            payment_paynow_value_TV.setVisibility(View.GONE);
            payment_amountdue_value_TV.setVisibility(View.GONE);

            rootView.findViewById(R.id.cgw_payment_paynow_title).setVisibility(View.GONE);
            rootView.findViewById(R.id.cgw_payment_amountdue_title).setVisibility(View.GONE);

        }
        else
        {
            payment_paynow_value_TV.setText(FormatUtils.formatCurrency(activity, parsedDeposit, currency));
            payment_amountdue_value_TV.setText(FormatUtils.formatDifference(activity, parsedAmount, parsedDeposit, currency));
        }

        // When the price and base currencies match, the base-price row is made INVISIBLE rather
        // than GONE, so it keeps its space in the layout. Otherwise the base amount is converted
        // with doubleValue and formatted in the base currency.
        if (reservation.isSameCurrency())
        {
            payment_total_base_value_TV.setVisibility(View.INVISIBLE);
            payment_total_base_title_TV.setVisibility(View.INVISIBLE);
        }
        else
        {
            payment_total_base_value_TV.setVisibility(View.VISIBLE);
            payment_total_base_title_TV.setVisibility(View.VISIBLE);

            // show original payment amounts
            payment_total_base_value_TV.setText(
                            FormatUtils.formatCurrency(activity, reservation.getPriceBaseAmount().doubleValue(), reservation.getPriceBaseCurrency()));
        }

        // The total is shown in every case, in the reservation's own currency.
        payment_total_value_TV.setText(FormatUtils.formatCurrency(activity, parsedAmount, currency));

        final TextView pickupView = (TextView) rootView.findViewById(R.id.cgw_pickup_value);
        final TextView dropoffView = (TextView) rootView.findViewById(R.id.cgw_dropoff_value);
        final TextView pickupDateView = (TextView) rootView.findViewById(R.id.cgw_pickup_date);
        final TextView dropoffDateView = (TextView) rootView.findViewById(R.id.cgw_dropoff_date);

        // Pickup and drop-off names are set as stored, while their date-times go through
        // V.formatDateTime with the activity as context.
        pickupView.setText(reservation.getPickupName());
        dropoffView.setText(reservation.getDropoffName());
        pickupDateView.setText(V.formatDateTime(activity, reservation.getPickupDateTime()));
        dropoffDateView.setText(V.formatDateTime(activity, reservation.getDropoffDateTime()));

        final SubHeader locationsHeader = (SubHeader) rootView.findViewById(R.id.cgw_locations_section_header);
        // Each SubHeader gets its left-hand title from a string resource.
        locationsHeader.setLeftText(getString(R.string.cgw_booking_summary_locations_subtitle));

        final SubHeader paymentHeader = (SubHeader) rootView.findViewById(R.id.cgw_payment_section_header);
        paymentHeader.setLeftText(getString(R.string.cgw_booking_summary_payment_subtitle));

        return rootView;
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The ImageUtils callbacks are released only when the fragment is destroyed, after the
        // image load requested in onCreateView.
        ImageUtils.releaseCallbacks();
    }
}
