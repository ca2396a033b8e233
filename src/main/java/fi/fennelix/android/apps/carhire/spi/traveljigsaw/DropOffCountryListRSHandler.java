/*
 * Parses a drop-off country list reply into one delete keyed by supplier "TJ" and the pick-up
 * location, followed by one insert per Country element. processEvents walks the reply with this
 * handler as the event processor. The list is returned in the order built, delete first.
 */
package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

import android.content.ContentProviderOperation;

import fi.fennelix.android.apps.carhire.io.AbstractDataProcessor;
import fi.fennelix.android.apps.carhire.io.xml.ParseEventProcessor;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffCountry;
import fi.fennelix.android.apps.carhire.util.Lists;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The drop_off_country rows of the pick-up location are replaced
 * with the ones in the response.
 */
public class DropOffCountryListRSHandler
    extends AbstractDataProcessor
    implements ParseEventProcessor {

    private final ArrayList operations = Lists.newList();
	private String pickUpLocationId;

    public DropOffCountryListRSHandler(final String pickUpLocationId) {
        super(CarHireContract.authority);

        this.pickUpLocationId = pickUpLocationId;
    }

    @Override
    public final ArrayList parseOperations(XmlPullParser xppOperations) throws IOException {

        // Queuing the delete first means that applying the list in order clears the old countries
        // before the new ones are inserted.
        operations.add(ContentProviderOperation
			.newDelete(CarHireContract.DropOffCountry.buildUriForPair("TJ", this.pickUpLocationId))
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

        if( "Country".equals(eventName) ) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(CarHireContract.DropOffCountry.contentUri);

			// The country's text is stored as both the id and the name. For example, a Country
			// element containing "FI" gives an id and a name of "FI".
			String content = xppCurrent.nextText();
			builder.withValue("drop_off_country_id", content);
            builder.withValue("drop_off_country_name", content);
            builder.withValue("drop_off_country_pickup_location_id", this.pickUpLocationId);

            builder.withValue("drop_off_country_supplier_id", "TJ");

            operations.add(builder.build());
		}
		return this;
    }
}
