/*
 * Shows one fare from its content URI with its vehicle, prices, locations and priced extras. Each
 * onResume queries the fare row (token 1) and starts SpiSyncService with resultReceiver attached;
 * when that sync ends in error or success, the receiver queries the stored extras (token 2). The
 * fare row fills the views cached in onCreateView and starts the payment-methods service. For a
 * fare over an hour old, it notifies an activity implementing OnFareDetailsFragmentListener. The
 * extras cursor is kept in a field, managed by the activity and rendered by populateExtras.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.lib.io.CursorUtils;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareCache;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareExtra;
import fi.fennelix.android.apps.carhire.service.ServiceHelper;
import fi.fennelix.android.apps.carhire.service.SpiSyncService;
import fi.fennelix.android.apps.carhire.typedef.V;
import fi.fennelix.android.apps.carhire.ui.widget.SubHeader;
import fi.fennelix.android.apps.carhire.util.AnalyticsUtils;
import fi.fennelix.android.apps.carhire.util.FormatUtils;
import fi.fennelix.android.apps.carhire.util.ImageUtils;
import fi.fennelix.android.apps.carhire.util.IntentUtils;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler.AsyncQueryListener;

import java.math.BigDecimal;

/**
 * Show vehicle details and priced extras.
 */
public class FareDetailsFragment extends Fragment implements AsyncQueryListener
{
	/**
	 * Shown while the extras sync runs; it is set only in onCreateView, so resultReceiver relies
	 * on the view existing.
	 */
	ViewGroup extrasLoading;
    private TextView titleView;
    private TextView payment_total_value_TV;
    private TextView payment_total_base_title_TV;
    private TextView payment_total_base_value_TV;
    private TextView payment_paynow_value_TV;
    private TextView payment_amountdue_value_TV;
    private TextView payment_paynow_title_TV;
    private TextView payment_amountdue_title_TV;
    private TextView pickupView;
    private TextView pickupDateView;
    private TextView dropoffView;
    private TextView dropoffDateView;
    private TextView featuresView;
    private ImageView vehicleImage;
    /**
     * Current extras cursor, read by populateExtras. Each token-2 result replaces it after the old
     * one is unmanaged and closed.
     */
    private Cursor cursor;
    private ViewGroup extrasContainer;
    /**
     * Column-24 value of the last loaded fare row, compared in milliseconds with
     * System.currentTimeMillis for the one-hour expiry check.
     */
    private long fareTimestamp;
    /**
     * Taken from the activity in onActivityCreated and used only by populateExtras to inflate
     * extra rows.
     */
    private LayoutInflater inflater;
    /**
     * Created at construction, so bound to the looper of the constructing thread; resultReceiver
     * and the content observer both use it.
     */
    private Handler handler = new Handler();
    /**
     * Set from the arguments on each onResume. FareCache.extractSegment1 on it gives the fare id
     * used both for the sync and for the extras URI.
     */
    Uri dataUri;
    NotifyingAsyncQueryHandler queryHandler;

    /** Handler for service result receiver results. */
    private ResultReceiver resultReceiver = new ResultReceiver(handler)
    {
        // STATUS_STARTED only shows the extras loading view. Error and success both hide it and
        // query the extras, so extras already stored are listed even when the sync failed.
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            switch (resultCode)
            {
                case ServiceHelper.STATUS_STARTED:
                {
                    // show "loading" content
                    extrasLoading.setVisibility(View.VISIBLE);

                    break;
                }

                case ServiceHelper.STATUS_ERROR:
                case ServiceHelper.STATUS_FINISHED_SUCCESS:
                {
                    extrasLoading.setVisibility(View.GONE);
                    // The extras URI pairs supplier id TJ, the same one sent to the service, with
                    // the fare id from dataUri. Rows are ordered by extra_name descending.
                    final Uri uri = FareExtra.buildUri("TJ", FareCache.extractSegment1(dataUri));
                    // Started through startQuery with no cookie; its cursor arrives in
                    // onQueryResult under token 2.
                    queryHandler.startQuery(2, null, uri, ExtraColumns.columns, null, null, "extra_name DESC");

                    break;
                }
            }
        }
    };

    /** Content observer bound to this fragment. */
    private ContentObserver observer = new FareDetailsObserver(this, handler);

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // track page view
        AnalyticsUtils.getInstance(getActivity()).trackPageView("/FareDetails");

        // initialize
        queryHandler = new NotifyingAsyncQueryHandler(this.getActivity().getContentResolver(), this);
    }

    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Kept for populateExtras, which can run from a query result outside onCreateView.
        this.inflater = LayoutInflater.from(getActivity());
    }

    /**
     * @param intent intent to build the fragment arguments from
     * @return FareDetailsFragment instance
     */
    public static FareDetailsFragment newInstance(Intent intent)
    {
        final FareDetailsFragment fragment = new FareDetailsFragment();

        // The intent travels in the arguments bundle, and onResume turns it back into an intent to
        // read the fare URI.
        fragment.setArguments(BaseActivity.bundleFromIntent(intent));

        return fragment;
    }

    /** {@inheritDoc} */
    @Override
    public void onResume()
    {
        // Runs on every resume, so returning to the screen re-reads the fare, re-runs the expiry
        // check and restarts the extras sync.
        super.onResume();

        final Bundle arguments = getArguments();
        final Intent intent = BaseActivity.intentFromBundle(arguments);

        dataUri = intent.getData();

        // Without a data URI the error is only logged, and neither the fare query nor the sync
        // starts.
        if (dataUri == null)
        {
            Log.e("CgwFareDetailFragment", "no fareUri in intent, cannot continue!");
        }
        else
        {
            // cancel any pending fare query before starting a new one
            queryHandler.cancelOperation(1);
            queryHandler.queryAsync(1, dataUri, FareCompleteCacheQuery.projection);

            // fetch the fare's extras; resultReceiver loads them when the sync ends
            getActivity().startService(new Intent("fi.fennelix.android.apps.carhire.UPDATE_FARE_EXTRAS")
                    .setClass(getActivity(), SpiSyncService.class)
                    .putExtra("supplierId", "TJ")
                    .putExtra("fareId", FareCache.extractSegment1(dataUri))
                    .putExtra(ServiceHelper.EXTRA_STATUS_RECEIVER, resultReceiver));
        }
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views are kept in fields because the asynchronous results fill them later. onResume,
        // which starts those queries, comes after onCreateView.
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.cgw_fragment_fare_details, null);

        titleView = (TextView) rootView.findViewById(R.id.cgw_title);
        vehicleImage = (ImageView) rootView.findViewById(R.id.cgw_image);
        payment_total_value_TV = (TextView) rootView.findViewById(R.id.cgw_payment_total_value);
        payment_total_base_value_TV = (TextView) rootView.findViewById(R.id.cgw_payment_total_base_value);
        payment_total_base_title_TV = (TextView) rootView.findViewById(R.id.cgw_payment_total_base_title);
        payment_paynow_value_TV = (TextView) rootView.findViewById(R.id.cgw_payment_paynow_value);
        payment_amountdue_value_TV = (TextView) rootView.findViewById(R.id.cgw_payment_amountdue_value);

        payment_paynow_title_TV = (TextView) rootView.findViewById(R.id.cgw_payment_paynow_title);
        payment_amountdue_title_TV = (TextView) rootView.findViewById(R.id.cgw_payment_amountdue_title);

        pickupView = (TextView) rootView.findViewById(R.id.cgw_pickup_value);
        dropoffView = (TextView) rootView.findViewById(R.id.cgw_dropoff_value);
        pickupDateView = (TextView) rootView.findViewById(R.id.cgw_pickup_date);
        dropoffDateView = (TextView) rootView.findViewById(R.id.cgw_dropoff_date);
        featuresView = (TextView) rootView.findViewById(R.id.cgw_vehicle_features_text);
        extrasContainer = (ViewGroup) rootView.findViewById(R.id.cgw_extra_container);
        extrasLoading = (ViewGroup) rootView.findViewById(R.id.cgw_extras_loading);

        final SubHeader paymentHeader = (SubHeader) rootView.findViewById(R.id.cgw_payment_section_header);
        paymentHeader.setLeftText(getString(R.string.cgw_fare_details_payment_section_title));

        final SubHeader locationsHeader = (SubHeader) rootView.findViewById(R.id.cgw_locations_section_header);
        locationsHeader.setLeftText(getString(R.string.cgw_fare_details_locations_subsection));

        final SubHeader extrasHeader = (SubHeader) rootView.findViewById(R.id.cgw_extras_section_header);
        extrasHeader.setLeftText(getString(R.string.cgw_fare_details_extras_subsection));

        return rootView;
    }

    /** Dispatch query results as available. */
    @Override
    public final void onQueryResult(int token, Object cookie, Cursor cursor)
    {
        switch (token)
        {
            case 1:
            {
                // A fare that arrives after the fragment has left its activity is dropped.
                if (getActivity() == null)
                {
                    // Closing here matters because this listener owns each cursor it receives.
                    CursorUtils.closeCursor(cursor);
                    return;
                }

                try
                {
                    if (cursor.moveToFirst())
                    {
                        final Activity activity = getActivity();
                        final BitmapDrawable placeholder = new BitmapDrawable(
                                BitmapFactory.decodeResource(getResources(), R.drawable.cgw_unknown_vehicle_image));

                        // Column positions follow FareCompleteCacheQuery.projection. Column 1 is
                        // the drop-off name, 4 the value for the payment-methods intent, 5 the
                        // pickup name, 6 the total, 7 the currency and 8 the deposit. Column 11 is
                        // air conditioning, 13 doors, 15 the image URL, 16 the vehicle name, 17
                        // seats and 18 transmission. Columns 22 and 23 hold the pickup and
                        // drop-off date-times, 24 the timestamp, 25 the base currency and 26 the
                        // base amount. Reordering the projection breaks these reads.
                        final String vehicleImageUrl = cursor.getString(15);
                        final String parsedCurrency = cursor.getString(7);
                        final double parsedAmount = cursor.getDouble(6);
                        final double parsedDeposit = cursor.getDouble(8);
                        final String pickupDateTime = cursor.getString(22);
                        final String dropoffDateTime = cursor.getString(23);
                        final String priceBaseCurrency = cursor.getString(25);

                        // The base-price row shows only when the fare currency differs from the
                        // base currency, with the base amount read from column 26 as text.
                        // Otherwise the row is INVISIBLE and keeps its space.
                        if (!parsedCurrency.equals(priceBaseCurrency))
                        {
                            payment_total_base_title_TV.setVisibility(View.VISIBLE);
                            payment_total_base_value_TV.setVisibility(View.VISIBLE);
                            // show original payment amounts
                            payment_total_base_value_TV.setText(
                                            FormatUtils.formatCurrency(activity, cursor.getString(26), priceBaseCurrency));
                        }
                        else
                        {
                            payment_total_base_title_TV.setVisibility(View.INVISIBLE);
                            payment_total_base_value_TV.setVisibility(View.INVISIBLE);
                        }

                        // Stored before the cursor closes, because the expiry check runs after the
                        // finally block.
                        this.fareTimestamp = cursor.getLong(24);

                        // Date-times are stored as strings and parsed by
                        // CarHireContract.parseDateTime before V.formatDateTime formats them.
                        pickupDateView.setText(V.formatDateTime(activity, CarHireContract.parseDateTime(pickupDateTime)));
                        dropoffDateView.setText(V.formatDateTime(activity, CarHireContract.parseDateTime(dropoffDateTime)));

                        vehicleImage.setImageBitmap(ImageUtils.loadCachedDrawable(
                                vehicleImageUrl, placeholder).getBitmap());

                        titleView.setText(getString(R.string.cgw_common_vehicle_name_or_similar,
                                cursor.getString(16)));

                        final int vehicleAircon = cursor.getInt(11);
                        final String vehicleDoors = cursor.getString(13);
                        final String vehicleSeats = cursor.getString(17);
                        final String vehicleTransmission = cursor.getString(18);

                        featuresView.setText(V.formatVehicleFeatures(activity,
                                vehicleAircon, vehicleDoors, vehicleSeats, vehicleTransmission).toUpperCase());

                        // A zero deposit hides all four pay-now and amount-due views. Any other
                        // deposit makes them VISIBLE again, which is needed because these view
                        // fields are reused across resumes and an earlier result may have hidden
                        // them.
                        if (parsedDeposit == 0)
                        {
                            // hide "Pay now" and "Amount due"

                            payment_paynow_value_TV.setVisibility(View.GONE);
                            payment_amountdue_value_TV.setVisibility(View.GONE);

                            payment_paynow_title_TV.setVisibility(View.GONE);
                            payment_amountdue_title_TV.setVisibility(View.GONE);
                        }
                        else
                        {
                            payment_paynow_value_TV.setVisibility(View.VISIBLE);
                            payment_amountdue_value_TV.setVisibility(View.VISIBLE);

                            payment_paynow_title_TV.setVisibility(View.VISIBLE);
                            payment_amountdue_title_TV.setVisibility(View.VISIBLE);

                            // "Pay now" formats column 8 as text. "Amount due" subtracts the
                            // deposit from the total as BigDecimal; for example, 250.0 minus 50.0
                            // gives 200 in the fare currency.
                            payment_paynow_value_TV.setText(
                                            FormatUtils.formatCurrency(activity, cursor.getString(8), parsedCurrency));
                            payment_amountdue_value_TV.setText(
                                            FormatUtils.formatCurrency(getActivity(), new BigDecimal(parsedAmount).subtract(new BigDecimal(parsedDeposit)), parsedCurrency));
                        }

                        payment_total_value_TV.setText(FormatUtils.formatCurrency(activity, parsedAmount, parsedCurrency));

                        pickupView.setText(cursor.getString(5));
                        dropoffView.setText(cursor.getString(1));

                        // A payment-methods service is started with column 4 for each fare row
                        // loaded, so once per resume.
                        final Intent service = IntentUtils.createPaymentMethodsIntent(activity, cursor.getString(4));
                        activity.startService(service);
                    }
                    else
                    {
                        // The break inside the try still runs the finally block, then leaves the
                        // switch and skips the expiry check.
                        Log.w("CgwFareDetailFragment", "fare cursor contains no data! " + cursor.getCount());
                        break;
                    }
                }
                finally
                {
                    CursorUtils.closeCursor(cursor);
                }

                // check on supply timeout
                if (System.currentTimeMillis() - fareTimestamp > 3600000)
                {
                    // The check runs after the cursor is closed. For example, a fare stamped
                    // 5,400,000 ms before now exceeds the 3,600,000 ms limit, which is one hour,
                    // and is reported. Only a host activity implementing
                    // OnFareDetailsFragmentListener is told.
                    final FragmentActivity activity = getActivity();
                    if (null != activity && activity instanceof OnFareDetailsFragmentListener)
                    {
                        // notify listener that supply has expired
                        ((OnFareDetailsFragmentListener) activity).onFareExpired();
                    }
                }

                break;
            }

            case 2:
            {
                // Extras arriving after the fragment has left its activity are closed and dropped.
                final Activity activity = getActivity();
                if (activity == null)
                {
                    CursorUtils.closeCursor(cursor);
                    return;
                }

                // Stop managing cursor from old query
                if (this.cursor != null)
                {
                    // The old cursor is unmanaged before closing, so the activity no longer tracks
                    // a cursor that is already closed.
                    activity.stopManagingCursor(this.cursor);
                    CursorUtils.closeCursor(this.cursor);
                }

                this.cursor = cursor;
                // Activity.startManagingCursor ties the new cursor to the activity lifecycle,
                // while the field keeps it for populateExtras.
                activity.startManagingCursor(cursor);

                populateExtras();

                break;
            }

            default:
            {
                CursorUtils.closeCursor(cursor);
                break;
            }
        }
    }

    /** Populate Extras container. */
    private void populateExtras()
    {
        // Existing rows are removed first, so each extras result replaces the list instead of
        // appending to it.
        extrasContainer.removeAllViews();

        // A null cursor, as before any extras result, or an empty one shows a single centred
        // no-extras message spanning the container's width.
        if (cursor == null || !cursor.moveToFirst())
        {
            final FragmentActivity activity = getActivity();

            // create a simple TextView representing an empty list
            TextView empty = new TextView(activity);
            empty.setText(R.string.cgw_fare_details_no_extras);
            empty.setGravity(Gravity.CENTER);

            extrasContainer.addView(empty, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            return;
        }

        do
        {
            // Each row is inflated against the container to get its layout params without being
            // attached, then added explicitly. Column 1 of the cursor gives the extra's name.
            final ViewGroup target = (ViewGroup) inflater.inflate(
                    R.layout.cgw_fare_extra_readonly, extrasContainer, false);

            final TextView nameView = (TextView) target.findViewById(R.id.cgw_name);
            nameView.setText(cursor.getString(1));

            extrasContainer.addView(target);
        } while (cursor.moveToNext());
    }

    /** Callback to notify when the currently bound fare has expired. */
    public interface OnFareDetailsFragmentListener
    {
        /**
         * Called from the fare result when the fare is more than an hour old, so it can fire again
         * on each resume.
         */
        void onFareExpired();
    }
}
