/*
 * Forwards a click on its view to AgreeConditionsActivity.decline for the activity given at
 * construction; the listener keeps no other state.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.view.View;

final class AgreeConditionsDeclineClickListener implements android.view.View.OnClickListener {
    final AgreeConditionsActivity activity;

    AgreeConditionsDeclineClickListener(final AgreeConditionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        AgreeConditionsActivity.decline(activity);
    }
}
