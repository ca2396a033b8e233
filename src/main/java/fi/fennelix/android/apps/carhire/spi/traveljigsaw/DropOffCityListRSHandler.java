/*
 * Turns an XML reply that lists drop-off cities into content provider operations for one country
 * and pick-up location. parseOperations first queues a delete of the supplier "TJ" rows keyed by
 * that country and location. It then passes this handler to processEvents as the event processor,
 * and startElement queues one insert per City element. endElement does nothing, because each city
 * is complete within its own start tag.
 */
package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

import android.content.ContentProviderOperation;

import fi.fennelix.android.apps.carhire.io.AbstractDataProcessor;
import fi.fennelix.android.apps.carhire.io.xml.ParseEventProcessor;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffCity;
import fi.fennelix.android.apps.carhire.util.Lists;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DropOffCityListRSHandler
    extends AbstractDataProcessor
    implements ParseEventProcessor {

    private final ArrayList operations = Lists.newList();

    private String pickUpRef;

    public DropOffCityListRSHandler(final String countryId, final String pickUpLocationId) {
        super(CarHireContract.authority);

        this.countryId = countryId;
		this.pickUpLocationId = pickUpLocationId;

		// The constructor computes this once because every inserted row carries the same
		// reference.
		this.pickUpRef = CarHireContract.DropOffCity.joinKeys(this.countryId, this.pickUpLocationId);
    }

    @Override
    public final ArrayList parseOperations(XmlPullParser xppOperations) throws IOException {

    	// The delete is queued ahead of the inserts, so when the list is applied in order the
    	// stored rows are replaced rather than added to.
    	operations.add(ContentProviderOperation
            .newDelete(CarHireContract.DropOffCity.buildUriWithKey("TJ", this.countryId, this.pickUpLocationId))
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

        if ( "City".equals(eventName) ) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(CarHireContract.DropOffCity.contentUri);

            // nextText reads the element's text and leaves the parser on its end tag. That text is
            // stored as both the id and the name.
            String cityId = xppCurrent.nextText();
            builder.withValue("drop_off_city_id", cityId);
            builder.withValue("drop_off_city_name", cityId);

            builder.withValue("drop_off_city_supplier_id", "TJ");
            builder.withValue("drop_off_city_pick_up_ref", this.pickUpRef);

    	    operations.add(builder.build());
		}
		return this;
    }

    private String countryId;
    private String pickUpLocationId;
}
