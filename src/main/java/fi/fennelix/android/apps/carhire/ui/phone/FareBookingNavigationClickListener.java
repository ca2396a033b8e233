/*
 * Routes clicks from the booking wizard's previous and next buttons to the activity, telling the
 * two apart by view id.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.view.View;

import com.dallebex.android.apps.carhire.R;

final class FareBookingNavigationClickListener implements android.view.View.OnClickListener {
    final FareBookingActivity activity;

    FareBookingNavigationClickListener(final FareBookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final int id = v.getId();

        // A view with any other id is ignored, so one listener instance can be shared by both
        // buttons.
        if (id == R.id.cgw_previous) {
            activity.showPreviousPage();
        } else if (id == R.id.cgw_next) {
            FareBookingActivity.next(activity);
        }
    }
}
