package fi.fennelix.android.apps.carhire.util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads decimal amounts from the parser's current element.
 */
public class XmlUtils {

	/**
	 * Returns null when the attribute is absent or blank; a non-numeric value throws
	 * NumberFormatException.
	 */
	public static Double parseAmountAttribute(final XmlPullParser parser, final String name) {
		return parseAmount(parser.getAttributeValue(null, name));
	}

	/**
	 * Reads the element's text; blank text gives null.
	 */
	public static Double parseAmount(final XmlPullParser parser) throws XmlPullParserException, IOException {
		// nextText leaves the parser on the element's END_TAG, and it throws if the element holds
		// child tags.
		return parseAmount(parser.nextText());
	}

	private static Double parseAmount(final String value) {
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		// Parsed after trimming, e.g. " 12.50 " gives 12.5.
		return Double.valueOf(value.trim());
	}
}
