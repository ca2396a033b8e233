package fi.fennelix.android.apps.carhire.io;

import android.content.ContentProviderOperation;

import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.Help;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handler to insert any help entries our application contains.
 */
public class LocalHelpHandler extends AbstractDataProcessor {

	public LocalHelpHandler() {
		super(CarHireContract.authority);
	}

	/** {@inheritDoc} */
	@Override
	public final ArrayList parseOperations(XmlPullParser parser) throws IOException, XmlPullParserException {

		final ArrayList operations = new ArrayList();

		// The delete comes first, so when the batch is applied every existing help row is removed
		// before the parsed entries are inserted.
		operations.add(ContentProviderOperation.newDelete(CarHireContract.Help.contentUri).build());

		// The loop calls next before it looks at an event, so the event the parser already sits on
		// is never examined.
		for (int eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				final String tagName = parser.getName();
				// Each help entry is an <item> element
				if ("item".equals(tagName))
					parseHelpItem(parser, operations);
				break;
			}
		}

		return operations;
	}

	/**
	 * Parse a help entry from inside an <item> element.
	 */
	private static void parseHelpItem(XmlPullParser parser, ArrayList operations) throws IOException, XmlPullParserException {

		// Keep track of the current parser depth so we don't accidentally
		// follow that last </item> tag and miss all the remaining help entries.
		final int depth = parser.getDepth();

		String tagName = null;
		int eventType = 0;

		final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(CarHireContract.Help.contentUri);

		// When the id attribute is absent, the null it returns is stored as help_id.
		final String helpId = parser.getAttributeValue(null, "id");
		builder.withValue("help_id", helpId);

		boolean bail = false;
		while (!bail) {
			eventType = parser.next();
			final int currentDepth = parser.getDepth();
			// On this end tag the flag is set, but the switch below still runs for the same event
			// before the loop exits.
			if (eventType == XmlPullParser.END_TAG && currentDepth <= depth) {
				bail = true;
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				bail = true;
			}
			switch (eventType) {
			case XmlPullParser.START_TAG:
				tagName = parser.getName();
				break;
			case XmlPullParser.END_TAG:
				tagName = null;
				break;
			// Only text that directly follows the opening q or a tag is kept; an end tag clears
			// the tag name, so text after a nested element is ignored.
			case XmlPullParser.TEXT:
				final String text = parser.getText();
				if ("q".equals(tagName))
					builder.withValue("help_title", text);
				else if ("a".equals(tagName))
					builder.withValue("help_body", text);
				break;
			}
		}

		operations.add(builder.build());
	}
}
