/*
 * Supplies the five-step booking pager: each index from 0 to 4 maps to one fragment (driver,
 * contact, flight, payment, summary) and a matching title string read through the activity. Every
 * fragment is built from the same Intent given to the constructor, so all steps get the same
 * extras. FragmentPagerAdapter calls getItem only when it holds no fragment for a position, while
 * the title provider interface calls getTitle to label pages.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.ui.BaseBookingFragment;
import fi.fennelix.android.apps.carhire.ui.BookingContactFragment;
import fi.fennelix.android.apps.carhire.ui.BookingDriverFragment;
import fi.fennelix.android.apps.carhire.ui.BookingFlightFragment;
import fi.fennelix.android.apps.carhire.ui.BookingPaymentFragment;
import fi.fennelix.android.apps.carhire.ui.BookingSummaryFragment;

final class FareBookingPagerAdapter extends FragmentPagerAdapter implements com.jakewharton.android.view.TitleProvider {
    final FareBookingActivity activity;
    /**
     * Source of arguments for every step fragment; it is set only in the constructor.
     */
    private Intent            intent;

    public FareBookingPagerAdapter(final FareBookingActivity activity, final FragmentManager fm,
                    final Intent intent) {
        super(fm);
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final int getCount() {
        // Fixed at five; this must agree with the cases in getTitle and getItem and with the page
        // change listener treating index 4 as the summary page.
        return 5;
    }

    @Override
    public final String getTitle(final int position) {
        final String title;

        switch (position) {
            case 0:
                title = activity.getString(R.string.cgw_fare_booking_driver_page_title);
                break;
            case 1:
                title = activity.getString(R.string.cgw_fare_booking_contact_page_title);
                break;
            case 2:
                title = activity.getString(R.string.cgw_fare_booking_flight_page_title);
                break;
            case 3:
                title = activity.getString(R.string.cgw_fare_booking_payment_page_title);
                break;
            case 4:
                title = activity.getString(R.string.cgw_fare_booking_summary_page_title);
                break;
            default:
                // Out-of-range positions get an empty title rather than an error.
                title = "";
                break;
        }

        return title;
    }

    @Override
    public final Fragment getItem(final int position) {
        final BaseBookingFragment fragment;

        switch (position) {
            case 0:
                fragment = BookingDriverFragment.newInstance(intent);
                break;
            case 1:
                fragment = BookingContactFragment.newInstance(intent);
                break;
            case 2:
                fragment = BookingFlightFragment.newInstance(intent);
                break;
            case 3:
                fragment = BookingPaymentFragment.newInstance(intent);
                break;
            case 4:
                fragment = BookingSummaryFragment.newInstance(intent);
                break;
            default:
                // Unlike getTitle, an unknown position fails here, e.g. position 5 throws with the
                // message bad page index: 5.
                throw new IllegalStateException("bad page index: " + position);
        }

        return fragment;
    }
}
