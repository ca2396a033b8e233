/*
 * Click handler for the birth date button that opens dialog 1, the date picker built in
 * UserSetupActivity.onCreateDialog.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.view.View;

final class UserSetupDobClickListener implements android.view.View.OnClickListener {
    final UserSetupActivity activity;

    UserSetupDobClickListener(final UserSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.showDialog(1);
    }
}
