/*
 * Forwards a click on its view to AgreeConditionsActivity.agree, passing the activity instance
 * this listener was built with.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.view.View;

final class AgreeConditionsClickListener implements android.view.View.OnClickListener {
    final AgreeConditionsActivity activity;

    AgreeConditionsClickListener(final AgreeConditionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        AgreeConditionsActivity.agree(activity);
    }
}
