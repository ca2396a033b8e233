/*
 * Parses a drop-off location list reply for one pick-up location into content provider operations.
 * A single reference joined from the country, city and location ids keys both the leading delete
 * and every inserted row. Each Location element becomes one insert carrying its id attribute and
 * its text as the name.
 */
package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

import android.content.ContentProviderOperation;

import fi.fennelix.android.apps.carhire.io.AbstractDataProcessor;
import fi.fennelix.android.apps.carhire.io.xml.ParseEventProcessor;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffLocation;
import fi.fennelix.android.apps.carhire.util.Lists;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DropOffLocationListRSHandler
    extends AbstractDataProcessor
    implements ParseEventProcessor {

    private final ArrayList operations = Lists.newList();
	private String pickUpRef;

    public DropOffLocationListRSHandler(final String countryId, final String cityId, final String locationId) {
        super(CarHireContract.authority);

        // Computed once here and reused for the delete URI and for the dropoff_pickup_ref column
        // of each insert.
        this.pickUpRef = CarHireContract.DropOffLocation.joinKeys(countryId, cityId, locationId);
    }

    @Override
    public final ArrayList parseOperations(XmlPullParser xppOperations) throws IOException {

        operations.add(ContentProviderOperation
			.newDelete(CarHireContract.DropOffLocation.buildUriForPair("TJ", this.pickUpRef))
			.build());

        processEvents(xppOperations, this);

		return operations;
    }

    @Override
    public final ParseEventProcessor endElement(final String eventName) {
        return this;
    }

    @Override
    public final ParseEventProcessor startElement(final String eventName, final XmlPullParser xppCurrent)
	throws IOException, XmlPullParserException {

        if( "Location".equals(eventName) ) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(CarHireContract.DropOffLocation.contentUri);

			// The attribute must be read before nextText, because nextText moves the parser to the
			// end tag, where attributes can no longer be read. A Location element without an id
			// gives a null location id.
			String locationId = xppCurrent.getAttributeValue(null, "id");
			String locationName = xppCurrent.nextText();

            builder.withValue("dropoff_supplier_id", "TJ");
            builder.withValue("dropoff_location_name", locationName);

            builder.withValue("dropoff_pickup_ref", this.pickUpRef);

            builder.withValue("dropoff_location_id", locationId);

            operations.add(builder.build());
		}

		return this;
    }
}
