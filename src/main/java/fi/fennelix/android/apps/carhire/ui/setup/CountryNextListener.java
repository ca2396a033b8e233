/*
 * Forwards a click on the country step's Next button to the activity, which then starts the
 * wizard's following step.
 */
package fi.fennelix.android.apps.carhire.ui.setup;

import android.view.View;

final class CountryNextListener implements View.OnClickListener {

    final SetupWizCountryActivity activity;

    CountryNextListener( SetupWizCountryActivity activity ) {
        this.activity = activity;
    }

    @Override
    public final void onClick( View v ) {
        activity.launchNextActivity();
    }

};
