/*
 * Trims strings and turns blank ones into null, then upper-cases currency codes or lower-cases
 * e-mail addresses.
 */
package fi.fennelix.android.apps.carhire.util;

import java.util.Locale;

/**
 * Normalizes user input: trimmed, and null when nothing is left.
 */
public class StringUtils {

	public static String normalize(final String value) {
		if (value == null) {
			return null;
		}
		final String trimmed = value.trim();
		return trimmed.length() == 0 ? null : trimmed;
	}

	public static String normalizeCurrency(final String currency) {
		final String value = normalize(currency);
		// Locale.US keeps the case mapping fixed, so "inr" always gives "INR", even under a
		// default locale such as Turkish that maps i to a dotted capital.
		return value == null ? null : value.toUpperCase(Locale.US);
	}

	public static String normalizeEmail(final String email) {
		final String value = normalize(email);
		return value == null ? null : value.toLowerCase(Locale.US);
	}
}
