/*
 * Keeps FareBookingActivity's page bookkeeping and navigation buttons in step with the pager: on
 * each selection it notifies the activity, stores the new index in currentPage and relabels the
 * buttons.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.dallebex.android.apps.carhire.R;

final class FareBookingPageChangeListener implements OnPageChangeListener {
    final FareBookingActivity activity;

    FareBookingPageChangeListener(final FareBookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset,
                    final int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(final int index) {
        // changePage must run before currentPage is overwritten, because it receives the old index
        // as its from-page.
        FareBookingActivity.changePage(activity, activity.currentPage, index);
        activity.currentPage = index;

        // Index 0 disables Previous; index 4, the summary, turns Next into Reserve; any other page
        // re-enables Previous.
        if (index == 0) {
            activity.previousButton.setEnabled(false);
            activity.nextButton.setText(R.string.cgw_fare_booking_button_next);
        } else if (index == 4) {
            // last page: summary
            activity.nextButton.setText(R.string.cgw_fare_booking_button_reserve);
        } else {
            activity.previousButton.setEnabled(true);
            activity.nextButton.setText(R.string.cgw_fare_booking_button_next);
        }
    }
}
