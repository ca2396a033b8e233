package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

/**
 * Serialization helpers for TravelJigsaw values.
 */
public class TravelJigsawUtils {
	/**
	 * Returns null for null input. Otherwise returns true only for "yes" in any letter case, with
	 * surrounding spaces ignored; any other text gives false.
	 */
	public static Boolean parseYesNo(String value) {
		return (value == null) ? null : "Yes".equalsIgnoreCase(value.trim());
	}

	/**
	 * Splits TJ provided colon separated values.
	 *
	 * @param values values to split
	 * @return colon separated array
	 */
	public static String[] splitColonSeparated(String values) {
		// A value without a colon gives a one-element array, and "a:b" gives [a, b]. Trailing
		// empty parts are dropped, so "a:" gives [a].
		return values.split(":");
	}

}
