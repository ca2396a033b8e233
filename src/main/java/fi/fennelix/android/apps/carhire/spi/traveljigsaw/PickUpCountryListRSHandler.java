/*
 * Turns a pickup country list response, read with an XML pull parser, into content provider
 * operations that replace the stored rental countries of supplier "TJ". parseOperations queues one
 * delete for that supplier. It then lets processEvents drive the startElement and endElement
 * callbacks, and each Country element adds one insert to the same list.
 */
package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

import android.content.ContentProviderOperation;

import fi.fennelix.android.apps.carhire.io.AbstractDataProcessor;
import fi.fennelix.android.apps.carhire.io.xml.ParseEventProcessor;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalCountry;
import fi.fennelix.android.apps.carhire.util.Lists;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PickUpCountryListRSHandler extends AbstractDataProcessor implements ParseEventProcessor {

	/**
	 * Shared by parseOperations and the callbacks; the delete is always its first entry, ahead of
	 * every insert.
	 */
	private final ArrayList<ContentProviderOperation> operations = Lists.newList();

	public PickUpCountryListRSHandler() {
		super(CarHireContract.authority);
	}

	/** {@inheritDoc} */
	@Override
	public final ArrayList<ContentProviderOperation> parseOperations(XmlPullParser parser) throws IOException {
		operations.add(ContentProviderOperation.newDelete(CarHireContract.RentalCountry.buildUriForKey("TJ")).
				build());

		processEvents(parser, this);
		return operations;
	}

	/** {@inheritDoc} */
	@Override
	public final ParseEventProcessor endElement(String tag) {
		return this;
	}

	/** {@inheritDoc} */
	@Override
	public final ParseEventProcessor startElement(String tag, XmlPullParser parser) throws IOException, XmlPullParserException {
		if ("Country".equals(tag)) {
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(CarHireContract.RentalCountry.contentUri);
			// nextText returns the element's text and leaves the parser on its end tag; the text
			// serves as both id and name, so <Country>Spain</Country> stores "Spain" in both
			// columns.
			String name = parser.nextText();

			builder.withValue("rental_country_supplier_id", "TJ");
			builder.withValue("rental_country_id", name);
			builder.withValue("rental_country_name", name);
			operations.add(builder.build());
		}

		return this;
	}
}
