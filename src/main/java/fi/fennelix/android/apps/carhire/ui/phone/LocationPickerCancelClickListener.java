/*
 * Click handler that tells the stored LocationPickerActivity to cancel, regardless of which view
 * was clicked.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.view.View;

final class LocationPickerCancelClickListener implements android.view.View.OnClickListener {
    final LocationPickerActivity activity;

    LocationPickerCancelClickListener(final LocationPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.cancel();
    }
}
