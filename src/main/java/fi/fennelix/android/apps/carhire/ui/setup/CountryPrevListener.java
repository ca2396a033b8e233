/*
 * Handles the country step's Previous button by finishing that activity with a cancelled result.
 */
package fi.fennelix.android.apps.carhire.ui.setup;

import android.view.View;

final class CountryPrevListener implements View.OnClickListener {

    final SetupWizCountryActivity activity;

    CountryPrevListener( SetupWizCountryActivity activity ) {
        this.activity = activity;
    }

    @Override
    public final void onClick( View v ) {
        activity.finishWithCancel();
    }

};
