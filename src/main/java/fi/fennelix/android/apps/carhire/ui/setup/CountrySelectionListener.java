/*
 * Turns a spinner pick into an ISO country code and hands it to the country activity.
 */
package fi.fennelix.android.apps.carhire.ui.setup;

import android.view.View;
import android.widget.AdapterView;

import fi.fennelix.android.i18n.country.CountryCodes;

final class CountrySelectionListener implements AdapterView.OnItemSelectedListener {

    final SetupWizCountryActivity activity;

    CountrySelectionListener( SetupWizCountryActivity activity ) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected( AdapterView parent, View view, int pos, long id ) {
        // The position indexes the ISO code array, so that array must be in the same order as the
        // country names the spinner shows.
        activity.selectCountry(CountryCodes.getIsoCodes(activity)[pos]);
    }

    /**
     * Clearing the selection leaves the chosen country unchanged.
     */
    @Override
    public final void onNothingSelected( AdapterView parent ) {
    }

};
