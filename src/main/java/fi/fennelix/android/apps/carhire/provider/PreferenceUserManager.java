/*
 * Keeps the driver profile in the app's default SharedPreferences under fixed keys, and memoizes
 * it in one UserProfile instance. loadProfile reads every key once and returns that same object
 * until saveProfile clears it and writes all fields. A profile counts as present only when a
 * non-zero date of birth is stored.
 */
package fi.fennelix.android.apps.carhire.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUserManager extends UserManager {

	private static final String PREF_DRIVER_COUNTRY = "cgw_DRIVER_COUNTRY";
	private static final String PREF_DOB_TIMESTAMP = "cgw_driver_dob";
	private static final String PREF_CURRENCY = "cgw_CURRENCY";
	private static final String PREF_EMAIL = "cgw_EMAIL";
	private static final String PREF_MOBILE = "cgw_MOBILE";
	private static final String PREF_TITLE = "cgw_TITLE";
	private static final String PREF_FIRST_NAME = "cgw_FIRST_NAME";
	private static final String PREF_LAST_NAME = "cgw_LAST_NAME";

	/**
	 * The same object is handed to every loadProfile caller, so changes made to it are seen by
	 * later callers even though they are not saved.
	 */
	private UserProfile cachedProfile;

	@Override
	public final boolean hasProfile(Context context) {
		// The date of birth is a timestamp where 0 means unset, so a birth timestamp of exactly 0
		// reads as no profile.
		return getPreferences(context).getLong(PREF_DOB_TIMESTAMP,
				0L) != 0L;
	}

	@Override
	public final UserProfile loadProfile(Context context) {
		if (cachedProfile == null) {
			UserProfile profile = new UserProfile();
			SharedPreferences pref = getPreferences(context);
			profile.setCountryCode(pref.getString(PREF_DRIVER_COUNTRY, null));
			profile.setDateOfBirth(pref.getLong(
					PREF_DOB_TIMESTAMP, 0L));
			profile.setCurrency(pref.getString(PREF_CURRENCY, null));
			profile.setEmailAddress(pref.getString(PREF_EMAIL, null));
			profile.setMobileNumber(pref.getString(PREF_MOBILE, null));
			profile.setTitle(pref.getString(PREF_TITLE, null));
			profile.setFirstName(pref.getString(PREF_FIRST_NAME, null));
			profile.setLastName(pref.getString(PREF_LAST_NAME, null));
			cachedProfile = profile;
		}
		return cachedProfile;
	}

	@Override
	public final void saveProfile(Context context, UserProfile profile) {
		// Clearing the cache first makes the next loadProfile reread the values written below.
		cachedProfile = null;
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(PREF_DRIVER_COUNTRY, profile.getCountryCode());
		editor.putLong(PREF_DOB_TIMESTAMP, profile.getDateOfBirth());
		editor.putString(PREF_CURRENCY, profile.getCurrency());
		editor.putString(PREF_EMAIL, profile.getEmailAddress());
		editor.putString(PREF_MOBILE, profile.getMobileNumber());
		editor.putString(PREF_TITLE, profile.getTitle());
		editor.putString(PREF_FIRST_NAME, profile.getFirstName());
		editor.putString(PREF_LAST_NAME, profile.getLastName());
		// commit writes synchronously on the calling thread, unlike apply.
		editor.commit();
	}

	private synchronized SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

}
