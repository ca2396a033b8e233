/*
 * Starts the wizard's next step when the intro screen's Next button is clicked.
 */
package fi.fennelix.android.apps.carhire.ui.setup;

import android.view.View;

final class IntroNextListener implements View.OnClickListener {

    final SetupWizIntroActivity activity;

    IntroNextListener( SetupWizIntroActivity activity ) {
        this.activity = activity;
    }

    @Override
    public final void onClick( View v ) {
        activity.launchNextActivity();
    }

};
