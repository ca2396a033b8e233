/*
 * Settings screen built from the preferences XML that watches three entries: driver date of birth,
 * language and currency. On creation it reads each stored value and shows it as that entry's
 * summary. Later edits pass through onPreferenceChange, which can veto a birth date that fails the
 * driver-age check and reports a language change to SpiFactory before refreshing the summary.
 * updateSummary turns a stored value into readable text for each key.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.spi.SpiFactory;
import fi.fennelix.android.apps.carhire.typedef.UI;
import fi.fennelix.android.apps.carhire.ui.widget.DatePickerPreference;
import fi.fennelix.android.apps.carhire.util.ActivityHelper;
import fi.fennelix.android.apps.carhire.util.PreferenceUtils;
import fi.fennelix.android.apps.carhire.util.ResourceUtils;

import java.util.Date;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    private DatePickerPreference driverDobPreference;
    private ListPreference       languagePreference;
    private ListPreference       currencyPreference;

    @Override
    protected void onCreate(final Bundle state) {
        super.onCreate(state);
        ActivityHelper.initCrashReporting(this);
        addPreferencesFromResource(R.xml.preferences);

        final SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();

        driverDobPreference = (DatePickerPreference) findPreference("cgw_driver_dob");
        driverDobPreference.setOnPreferenceChangeListener(this);

        languagePreference = (ListPreference) findPreference("cgw_language");
        currencyPreference = (ListPreference) findPreference("cgw_currency");

        languagePreference.setOnPreferenceChangeListener(this);
        currencyPreference.setOnPreferenceChangeListener(this);

        // Date of birth is stored as a long of milliseconds; a missing value reads as 0, which
        // formats as the epoch date.
        updateSummary(driverDobPreference, sharedPreferences.getLong("cgw_driver_dob", 0L));
        // Missing language and currency values read as null, which updateSummary shows as the none
        // text.
        updateSummary(languagePreference, sharedPreferences.getString("cgw_language", null));
        updateSummary(currencyPreference, sharedPreferences.getString("cgw_currency", null));
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        final String key = preference.getKey();

        if ("cgw_driver_dob".equals(key)) {
            // newValue arrives as a Long from the date preference; a non-null message from the age
            // check means the date is rejected.
            final String error = PreferenceUtils.getDriverAgeError(this, ((Long) newValue).longValue());

            if (error != null) {
                UI.showError(this, error);
                // Returning false keeps the old stored value, so the summary is not refreshed
                // either.
                return false;
            }
        } else if ("cgw_language".equals(key)) {
            // The language change reaches SpiFactory before Android persists the new value, which
            // happens only after this method returns true.
            SpiFactory.onLanguageChanged(this, (String) newValue);
        }

        // Runs for every accepted change, including currency, which needs no extra handling.
        updateSummary(preference, newValue);

        return true;
    }

    /**
     * Chooses the summary text by key: a formatted date, or a currency or language name resolved
     * through ResourceUtils; any other key clears the summary.
     */
    private void updateSummary(final Preference preference, final Object newValue) {
        final String key = preference.getKey();
        String summary;

        if ("cgw_driver_dob".equals(key)) {
            summary = getString(R.string.cgw_preference_driver_dob_summary, new Date(((Long) newValue).longValue()));
            preference.setSummary(summary);
        } else if ("cgw_currency".equals(key)) {
            final String code = (String) newValue;

            // Null or the three-dash marker counts as no currency, e.g. code --- shows the none
            // string inside the currency summary format.
            if ((code == null) || "---".equals(code)) {
                summary = getString(R.string.cgw_preferences_currency_summary, getString(R.string.cgw_preferences_currency_none));
            } else {
                final String name = ResourceUtils.getCurrencyName(this, code);
                summary = getString(R.string.cgw_preferences_currency_summary, name);
            }

            preference.setSummary(summary);
        } else if ("cgw_language".equals(key)) {
            final String code = (String) newValue;

            // Language uses a two-dash marker, not three, for its none entry.
            if ((code == null) || "--".equals(code)) {
                summary = getString(R.string.cgw_preferences_language_summary, getString(R.string.cgw_preferences_language_none));
            } else {
                final String name = ResourceUtils.getLanguageName(this, code);
                summary = getString(R.string.cgw_preferences_language_summary, name);
            }

            preference.setSummary(summary);
        } else {
            preference.setSummary(null);
        }
    }
}
