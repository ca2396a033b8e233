/*
 * Reads each <Loc> element into a location entry from its id, country, city and status attributes
 * and its text, then hands the entry to a listener; every callback returns this same instance, so
 * one object handles the whole document.
 */
package fi.fennelix.android.apps.carhire.io.xml;

import fi.fennelix.android.apps.carhire.util.ParserUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RentalLocationSetProcessor implements ParseEventProcessor {
	private RentalLocationSetProcessor.OnLocationParseListener listener;

	public RentalLocationSetProcessor(final RentalLocationSetProcessor.OnLocationParseListener listener) {
		this.listener = listener;
	}

	/* (non-Javadoc)
	 * @see fi.fennelix.android.apps.carhire.io.xml.ParseEventProcessor#endElement(java.lang.String)
	 */
	@Override
	public final ParseEventProcessor endElement(String name) {
		// End tags carry no data here, so nothing changes.
		return this;
	}

	/* (non-Javadoc)
	 * @see fi.fennelix.android.apps.carhire.io.xml.ParseEventProcessor#startElement(java.lang.String, org.xmlpull.v1.XmlPullParser)
	 */
	@Override
	public final ParseEventProcessor startElement(String name, XmlPullParser parser) throws IOException, XmlPullParserException {
		if ("Loc".equals(name)) {
			final RentalLocationSetProcessor.LocationEntry location = new RentalLocationSetProcessor.LocationEntry();

			location.id = ParserUtils.getAttribute(parser, "id");
			location.country = ParserUtils.getAttribute(parser, "country");
			location.city = ParserUtils.getAttribute(parser, "city");
			location.status = ParserUtils.getAttribute(parser, "status");
			// nextText leaves the parser on the matching </Loc>, so the walker's next call to next
			// moves past it and endElement is not called for that tag; it throws if the element
			// holds child elements.
			location.name = parser.nextText();

			// The listener runs before startElement returns, so operations are appended in
			// document order.
			listener.onLocationParsed(location);
		}
		return this;
	}

	public static class LocationEntry {
		public String id;
		public String name;
		public String country;
		public String city;
		public String status;

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString() {
			StringBuilder buf = new StringBuilder(64);
			buf.append("LocationEntry");
			buf.append("{");
			buf.append("id=").append(this.id);
			buf.append("name=").append(this.name);
			buf.append("country=").append(this.country);
			buf.append("city=").append(this.city);
			buf.append("status=").append(this.status);
			buf.append("}");
			return buf.toString();
		}
	}

	public interface OnLocationParseListener {
		void onLocationParsed(RentalLocationSetProcessor.LocationEntry location);
	}
}
