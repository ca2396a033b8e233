/*
 * Shows the details of one stored reservation. onCreate records a page view and starts an
 * asynchronous query for the data URI in the fragment arguments; onCreateView binds the views and
 * fills the fixed section titles; onQueryResult fills the rest from the first row of the result.
 * The fields bound in onCreateView are the ones onQueryResult writes to. The result cursor is
 * closed once it has been handled, whether or not anything was shown.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.lib.io.CursorUtils;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.Reservation;
import fi.fennelix.android.apps.carhire.typedef.F;
import fi.fennelix.android.apps.carhire.typedef.V;
import fi.fennelix.android.apps.carhire.ui.widget.SubHeader;
import fi.fennelix.android.apps.carhire.util.AnalyticsUtils;
import fi.fennelix.android.apps.carhire.util.ImageUtils;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler.AsyncQueryListener;

public class ReservationFragment extends Fragment implements AsyncQueryListener {
    /**
     * This handler runs queries off the main thread and hands their results to onQueryResult on
     * this fragment, which it holds as its listener.
     */
    private NotifyingAsyncQueryHandler queryHandler;

    private ImageView vehicleImage;

    private TextView vehicleFeatures;

    private TextView pickupValue;

    private TextView dropoffValue;

    private TextView pickupDate;

    private TextView dropoffDate;

    private TextView title;

    private TextView driverValue;

    private TextView contactValue;

    private TextView paymentTotalValue;

    private TextView paymentBaseValue;

    private TextView paymentBaseTitle;

    /**
     * The left text of this header shows the reservation's state.
     */
    private SubHeader statusHeader;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page view is recorded each time the fragment is created.
        AnalyticsUtils.getInstance(getActivity()).trackPageView("/Reservation");
        queryHandler = new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);
        // Without a data URI no query is made, and the views keep their laid-out content.
        Uri uri = BaseActivity.intentFromBundle(getArguments()).getData();
        if (uri != null)
            queryHandler.queryAsync(1, uri, null);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.cgw_fragment_reservation, null);

        vehicleImage = (ImageView) viewGroup.findViewById(R.id.cgw_image);
        vehicleFeatures = (TextView) viewGroup.findViewById(R.id.cgw_vehicle_features_text);
        pickupValue = (TextView) viewGroup.findViewById(R.id.cgw_pickup_value);
        dropoffValue = (TextView) viewGroup.findViewById(R.id.cgw_dropoff_value);
        pickupDate = (TextView) viewGroup.findViewById(R.id.cgw_pickup_date);
        dropoffDate = (TextView) viewGroup.findViewById(R.id.cgw_dropoff_date);
        title = (TextView) viewGroup.findViewById(R.id.cgw_title);
        driverValue = (TextView) viewGroup.findViewById(R.id.cgw_driver_value);
        contactValue = (TextView) viewGroup.findViewById(R.id.cgw_contact_value);
        paymentTotalValue = (TextView) viewGroup.findViewById(R.id.cgw_payment_total_value);
        paymentBaseValue = (TextView) viewGroup.findViewById(R.id.cgw_payment_total_base_value);
        paymentBaseTitle = (TextView) viewGroup.findViewById(R.id.cgw_payment_total_base_title);
        statusHeader = (SubHeader) viewGroup.findViewById(R.id.cgw_reservation_status);
        // The pay-now and amount-due rows are hidden, so the payment section shows only the total
        // and, when shown, the base amount.
        viewGroup.findViewById(R.id.cgw_payment_paynow_value).setVisibility(View.GONE);
        viewGroup.findViewById(R.id.cgw_payment_paynow_title).setVisibility(View.GONE);
        viewGroup.findViewById(R.id.cgw_payment_amountdue_value).setVisibility(View.GONE);
        viewGroup.findViewById(R.id.cgw_payment_amountdue_title).setVisibility(View.GONE);
        ((SubHeader) viewGroup.findViewById(R.id.cgw_locations_section_header))
                .setLeftText(getString(R.string.cgw_booking_summary_locations_subtitle));
        ((SubHeader) viewGroup.findViewById(R.id.cgw_driver_section_header))
                .setLeftText(getString(R.string.cgw_booking_summary_driver_subtitle));
        ((SubHeader) viewGroup.findViewById(R.id.cgw_payment_section_header))
                .setLeftText(getString(R.string.cgw_booking_summary_payment_subtitle));
        ((SubHeader) viewGroup.findViewById(R.id.cgw_provider_section_header))
                .setLeftText(getString(R.string.cgw_reservation_provider_subtitle));
        ((TextView) viewGroup.findViewById(R.id.cgw_provider_value))
                .setText(R.string.cgw_reservation_provider_contact_tj);
        return viewGroup;
    }

    /**
     * Returns early when the fragment has no activity, because getString, getResources and the
     * formatters need it; the finally block still closes the cursor on that path.
     */
    public final void onQueryResult(int token, Object cookie, Cursor cursor) {
        try {
            if (getActivity() == null)
                return;
            switch (token) {
                case 1:
                    // An empty result leaves the screen as laid out.
                    if (!cursor.moveToFirst())
                        return;
                    FragmentActivity context = getActivity();
                    Reservation reservation = new Reservation(cursor);
                    // The bundled unknown-vehicle image is decoded on each result and given to
                    // ImageUtils.loadCachedDrawable as its default drawable.
                    BitmapDrawable defaultDrawable = new BitmapDrawable(BitmapFactory.decodeResource(
                            getResources(), R.drawable.cgw_unknown_vehicle_image));
                    // Each listed state code picks its status string, and a code that isn't listed
                    // leaves the header text unchanged. The confirmed and canceled texts are
                    // upper-cased, and in the paused and failed states a null error message is
                    // shown as empty text.
                    switch (reservation.getState()) {
                        case 10:
                            statusHeader.setLeftText(getString(R.string.cgw_reservation_list_state_queued));
                            break;
                        case 11:
                            statusHeader.setLeftText(getString(R.string.cgw_reservation_list_state_uploading));
                            break;
                        case 20:
                            statusHeader.setLeftText(getString(R.string.cgw_reservation_list_state_uploaded,
                                    reservation.getReference()));
                            break;
                        case 21:
                            statusHeader.setLeftText(getString(R.string.cgw_reservation_list_state_confirmed,
                                    reservation.getReference()).toUpperCase());
                            break;
                        case 13:
                            statusHeader.setLeftText(getString(R.string.cgw_reservation_list_state_paused,
                                    reservation.getErrorMessage() != null ? reservation.getErrorMessage() : ""));
                            break;
                        case 22:
                            statusHeader.setLeftText(getString(R.string.cgw_reservation_list_state_failed,
                                    reservation.getErrorMessage() != null ? reservation.getErrorMessage() : ""));
                            break;
                        case 23:
                            statusHeader.setLeftText(getString(R.string.cgw_reservation_list_state_canceled)
                                    .toUpperCase());
                            break;
                    }
                    title.setText(getString(R.string.cgw_common_vehicle_name_or_similar,
                            reservation.getVehicleName()));
                    vehicleImage.setImageBitmap(ImageUtils.loadCachedDrawable(
                            reservation.getVehicleImageUrl(), defaultDrawable).getBitmap());
                    // The formatted feature text is upper-cased before it is shown.
                    vehicleFeatures.setText(V.formatVehicleFeatures(context, reservation.getVehicleAircon(),
                            reservation.getVehicleDoors(), reservation.getVehicleSeats(),
                            reservation.getVehicleTransmission()).toUpperCase());
                    pickupValue.setText(reservation.getPickupName());
                    dropoffValue.setText(reservation.getDropoffName());
                    pickupDate.setText(V.formatDateTime(context, reservation.getPickupDateTime()));
                    dropoffDate.setText(V.formatDateTime(context, reservation.getDropoffDateTime()));

                    // The first and last names are joined by one space; a null part is appended as
                    // the text "null" by StringBuilder.
                    StringBuilder driverName = new StringBuilder();
                    driverName.append(reservation.getDriverFirstName()).append(" ")
                            .append(reservation.getDriverLastName());
                    driverValue.setText(driverName.toString());
                    contactValue.setText(getString(R.string.cgw_reservation_contact_email_and_phone,
                            reservation.getContactEmail(), reservation.getContactMobile()));

                    String currency = reservation.getPriceCurrency();
                    double price = reservation.getPrice();
                    paymentTotalValue.setText(F.formatCurrency(context, price, currency));
                    // The base amount row appears only when isSameCurrency is false; INVISIBLE is
                    // used rather than GONE, so the row keeps its space in the layout when hidden.
                    if (reservation.isSameCurrency()) {
                        paymentBaseTitle.setVisibility(View.INVISIBLE);
                        paymentBaseValue.setVisibility(View.INVISIBLE);
                    } else {
                        paymentBaseTitle.setVisibility(View.VISIBLE);
                        paymentBaseValue.setVisibility(View.VISIBLE);
                        paymentBaseValue.setText(F.formatCurrency(context,
                                reservation.getPriceBaseAmount().doubleValue(),
                                reservation.getPriceBaseCurrency()));
                    }
                    break;
                default:
                    break;
            }
        } finally {
            // The cursor is not kept after this method, so it is closed on every path, including
            // both early returns.
            CursorUtils.closeCursor(cursor);
        }
    }
}
