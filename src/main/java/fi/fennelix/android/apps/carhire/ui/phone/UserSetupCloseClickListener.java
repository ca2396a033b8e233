/*
 * Close button handler that calls finishSetup with the warning enabled, so a missing birth date
 * brings up the confirmation dialog first.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.view.View;

final class UserSetupCloseClickListener implements android.view.View.OnClickListener {
    final UserSetupActivity activity;

    UserSetupCloseClickListener(final UserSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.finishSetup(true);
    }
}
