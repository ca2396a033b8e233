/*
 * Wizard step where the user picks a country from a spinner of names, mapped to ISO codes by
 * spinner position. onResume selects the profile's stored code, and each pick passes through
 * CountrySelectionListener back into selectCountry. onPause writes the selected position's code
 * into the profile before the base class saves it. Next leads to the date-of-birth step and
 * Previous cancels.
 */
package fi.fennelix.android.apps.carhire.ui.setup;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.log4a.Log4a;
import fi.fennelix.android.apps.carhire.log4a.Log4aFactory;
import fi.fennelix.android.i18n.country.CountryCodes;

/**
 * User's country selector activity in the wizard.
 */
public class SetupWizCountryActivity extends SetupWizBaseActivity {

    /**
     * Hides the base class's log field, so methods of this class use this logger.
     */
    private Log4a log;

    private TextView description;
    private Spinner countrySpinner;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        log = Log4aFactory.getLogger(SetupWizCountryActivity.class);

        setContentView(R.layout.cgw_setupwiz_country_activity);

        findViewById(R.id.cgw_next).setOnClickListener(new CountryNextListener(this));
        findViewById(R.id.cgw_prev).setOnClickListener(new CountryPrevListener(this));

        description = (TextView) findViewById(R.id.cgw_description);
        countrySpinner = (Spinner) findViewById(R.id.cgw_country);

        // Names come from a resource array whose order must match CountryCodes.getIsoCodes,
        // because positions index that array.
        ArrayAdapter<CharSequence> countryAdapter = ArrayAdapter.createFromResource(this,
            R.array.iso3166_country_names, 
            android.R.layout.simple_spinner_item
        );
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new CountrySelectionListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after super.onResume has loaded profile. A null code leaves the spinner where it
        // is.
        selectCountry(profile.getCountryCode());
    }

    @Override
    protected void onPause() {
        // Must come before super.onPause so the code is in the profile when the base class saves
        // it.
        profile.setCountryCode(CountryCodes.getIsoCodes(this)[countrySpinner.getSelectedItemPosition()]);
        super.onPause();
    }

    /**
     * Case-insensitive match, so "fi" selects the "FI" entry. An unknown code leaves the spinner
     * where it was.
     */
    final void selectCountry( String countryCode ) {
        if ( countryCode != null ) {
            String[] isoCountries = CountryCodes.getIsoCodes(this);
            // Stays -1 when no code matches.
            int index = -1;
            for ( int i=0; i<isoCountries.length; i++ ) {
                if ( isoCountries[i].equalsIgnoreCase(countryCode))
                {
                    index = i;
                    break;
                }
            }
            if ( index >= 0 ) {
                countrySpinner.setSelection(index);
            }
        }
    }

    @Override
    protected final Class<?> getNextActivityClass() {
        // The date-of-birth step follows the country step.
        return SetupWizDateOfBirthActivity.class;
    }
};
