/*
 * Checks a driver's date of birth against a minimum age of 18, and stores language and currency
 * codes in the app's default shared preferences, committing each write synchronously before the
 * method returns.
 */
package fi.fennelix.android.apps.carhire.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.calendar.CalendarUtils;

public class PreferenceUtils {
	public static String getDriverAgeError(Context context, long driverDoB) {
		String error = null;
		// Returns null for 18 or more whole years as counted by CalendarUtils; for example, a
		// count of 17 yields the localized too-young message.
		if (CalendarUtils.yearsBetweenMillis(driverDoB, System.currentTimeMillis()) < 18) {
			error = context.getString(R.string.cgw_usersetup_error_driver_too_young);
		}
		return error;
	}
	
	public static void saveLanguage(Context context, String languageCode) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
			.putString("cgw_language", languageCode).commit();
	}

	public static void saveCurrency(Context context, String currencyCode) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
			.putString("cgw_currency", currencyCode).commit();
	}

}
