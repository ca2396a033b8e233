/*
 * Click handler that starts booking by calling FareDetailsActivity.book with the activity it was
 * constructed with; the clicked view is ignored.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.view.View;

final class FareDetailsClickListener implements android.view.View.OnClickListener {
    final FareDetailsActivity activity;

    FareDetailsClickListener(final FareDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        FareDetailsActivity.book(activity);
    }
}
