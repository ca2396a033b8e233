/*
 * The notNull and notEmpty methods only forward to the assert methods, so both spellings behave
 * the same.
 */
package fi.fennelix.android.apps.carhire.util;

/**
 * Argument checks; each failed check throws an unchecked IllegalArgumentException with the given
 * message.
 */
public class AssertUtils {

	public static void assertNotNull(final Object value, final String message) {
		if (value == null) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void assertNotEmpty(final String value, final String message) {
		// An empty string fails just like null. A string of spaces has a nonzero length and
		// passes.
		if (value == null || value.length() == 0) {
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * Stops at the first null. An empty array passes, but a null array throws NullPointerException
	 * in the loop.
	 */
	public static void assertAllNotNull(final String message, final Object... values) {
		for (final Object value : values) {
			assertNotNull(value, message);
		}
	}

	public static void notNull(final Object value, final String message) {
		assertNotNull(value, message);
	}

	public static void notEmpty(final String value, final String message) {
		assertNotEmpty(value, message);
	}
}
