/*
 * Returns a new PreferenceUserManager on every call, separate from the single instance that
 * UserManager.getInstance keeps.
 */
package fi.fennelix.android.apps.carhire.provider;

public class UserManagerFactory {
	public static UserManager createManager() {
		return new PreferenceUserManager();
	}
}
