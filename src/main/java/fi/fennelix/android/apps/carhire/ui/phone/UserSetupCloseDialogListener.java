/*
 * Handler for the warning dialog's close button; it calls finishSetup with the warning disabled,
 * so setup ends with a canceled result even without a birth date.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.content.DialogInterface;

final class UserSetupCloseDialogListener implements android.content.DialogInterface.OnClickListener {
    final UserSetupActivity activity;

    UserSetupCloseDialogListener(final UserSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.finishSetup(false);
    }
}
