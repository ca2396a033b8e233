/*
 * Dialog button handler that, when pressed, hands the stored ValidatorError to
 * FareBookingActivity.showErrorPage together with the activity.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.content.DialogInterface;

import fi.fennelix.android.apps.carhire.util.ReservationValidator.ValidatorError;

final class FareBookingErrorDialogListener implements android.content.DialogInterface.OnClickListener {
    final FareBookingActivity activity;
    /**
     * Error captured when the dialog was built, so a later click can pass that same validation
     * failure on to showErrorPage.
     */
    final ValidatorError      error;

    FareBookingErrorDialogListener(final FareBookingActivity activity, final ValidatorError error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        FareBookingActivity.showErrorPage(activity, error);
    }
}
