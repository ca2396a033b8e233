/*
 * Turns a pickup location list response for one country and city into content provider operations.
 * parseOperations queues a delete of that pair's "TJ" children, then processEvents calls
 * startElement for each element. Each Location element yields an insert and an update carrying the
 * same values. parentId is computed once in the constructor and written on every row, which ties
 * the rows to the key the delete uses.
 */
package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

import android.content.ContentProviderOperation;

import fi.fennelix.android.apps.carhire.io.AbstractDataProcessor;
import fi.fennelix.android.apps.carhire.io.xml.ParseEventProcessor;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalLocation;
import fi.fennelix.android.apps.carhire.util.Lists;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PickUpLocationListRSHandler extends AbstractDataProcessor implements ParseEventProcessor {
	
	private String country;
	private String city;
	private final String parentId;
	private final ArrayList<ContentProviderOperation> operations = Lists.newList();
	
	public PickUpLocationListRSHandler(String country, String city) {
		super(CarHireContract.authority);
		this.country = country;
		this.city = city;
		this.parentId = CarHireContract.RentalLocation.joinKeys(this.country, this.city);
	}
	
	@Override
	public final ArrayList<ContentProviderOperation> parseOperations(XmlPullParser parser) throws IOException {
		// Clears the "TJ" children of the country and city before the new rows are added.
		operations.add(ContentProviderOperation.newDelete(CarHireContract.RentalLocation.buildChildrenUri(
				"TJ", parentId)).build());
		processEvents(parser, this);
		return operations;
	}
	
	@Override
	public final ParseEventProcessor endElement(String tag) {
		// Closing tags carry no data here; returning this keeps the same processor for the next
		// event.
		return this;
	}
	
	@Override
	public final ParseEventProcessor startElement(String tag, XmlPullParser parser) throws IOException, XmlPullParserException {
		if ("Location".equals(tag)) {
			ContentProviderOperation.Builder insert = ContentProviderOperation.newInsert(CarHireContract.RentalLocation.contentUri);
			ContentProviderOperation.Builder update = ContentProviderOperation.newUpdate(CarHireContract.RentalLocation.contentUri);
			// Read before nextText, because attributes are only available while the parser sits on
			// the start tag; a missing id attribute gives null.
			String id = parser.getAttributeValue(null, "id");
			String name = parser.nextText();
			
			insert.withValue("location_city", city);
			insert.withValue("location_country", country);
			insert.withValue("location_id", id);
			insert.withValue("location_name", name);
			insert.withValue("location_parent_id", parentId);
			insert.withValue("location_supplier_id", "TJ");
			operations.add(insert.build());
			
			// The update matches any stored row with this location_id, so an existing row with
			// that id is rewritten with this response's city, country, name, parent and supplier.
			update.withSelection("location_id=?", new String[] {id});
			update.withValue("location_city", city);
			update.withValue("location_country", country);
			update.withValue("location_id", id);
			update.withValue("location_name", name);
			update.withValue("location_parent_id", parentId);
			update.withValue("location_supplier_id", "TJ");
			operations.add(update.build());
		}
		
		return this;
	}
}
