/*
 * Click handler that asks the stored LocationPickerActivity to return its currently selected
 * location; the clicked view itself is not inspected.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.view.View;

final class LocationPickerClickListener implements android.view.View.OnClickListener {
    final LocationPickerActivity activity;

    LocationPickerClickListener(final LocationPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.returnSelectedLocation();
    }
}
