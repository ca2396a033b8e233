/*
 * Dialog button handler that calls cancelBooking on the stored FareBookingActivity, whatever
 * button index is reported; the dialog and which arguments are ignored.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.content.DialogInterface;

final class FareBookingCancelDialogListener implements android.content.DialogInterface.OnClickListener {
    final FareBookingActivity activity;

    FareBookingCancelDialogListener(final FareBookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.cancelBooking();
    }
}
