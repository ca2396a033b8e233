package fi.fennelix.android.i18n.country;

import android.content.Context;

import com.dallebex.android.apps.carhire.R;

/**
 * ISO 3166 country codes, index for index with the R.array.iso3166_country_names entries.
 */
public class CountryCodes {

	public static String[] getIsoCodes(final Context context) {
		// Codes and names pair by index, so both arrays must keep the same length and order.
		return context.getResources().getStringArray(R.array.iso3166_country_codes);
	}
}
