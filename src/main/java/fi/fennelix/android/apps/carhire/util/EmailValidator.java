package fi.fennelix.android.apps.carhire.util;

import android.util.Patterns;

/**
 * Checks that an e-mail address has the form name@domain.
 */
public class EmailValidator {

	public static boolean isValid(String emailAddress) {
		// Null is invalid rather than an error. The whole string must match, so surrounding spaces
		// fail.
		return emailAddress != null && Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches();
	}
}
