/*
 * Replaces the stored payment methods of one location with those in a reply. A delete keyed by
 * supplier "TJ" and the location id is queued first. Each PaymentMethod element then becomes one
 * insert that carries its attributes and text. The location id is fixed at construction and
 * written to every row.
 */
package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

import android.content.ContentProviderOperation;

import fi.fennelix.android.apps.carhire.io.AbstractDataProcessor;
import fi.fennelix.android.apps.carhire.io.xml.ParseEventProcessor;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.PaymentMethod;
import fi.fennelix.android.apps.carhire.util.Lists;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PaymentMethodRSHandler
    extends AbstractDataProcessor
    implements ParseEventProcessor {

    private final ArrayList operations = Lists.newList();
    private final String locationId;

    public PaymentMethodRSHandler(final String locationId) {
        super(CarHireContract.authority);

        this.locationId = locationId;
    }

    @Override
    public final ArrayList parseOperations(XmlPullParser xppOperations) throws IOException {

        // Placed first so that, when the list is applied in order, old methods are removed before
        // the new ones are inserted.
        operations.add(ContentProviderOperation
            .newDelete(CarHireContract.PaymentMethod.buildUriForPair("TJ", this.locationId))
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

        if ( "PaymentMethod".equals(eventName) ) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(CarHireContract.PaymentMethod.contentUri);
			// All attributes are read before nextText, because nextText moves the parser off the
			// start tag. Any missing attribute is stored as null. minimumLeadTime is stored as the
			// raw string.
			builder.withValue("pm_id", xppCurrent.getAttributeValue(null, "id"));
			builder.withValue("pm_lead_hours", xppCurrent.getAttributeValue(null, "minimumLeadTime"));
			builder.withValue("pm_location_id", this.locationId);
			builder.withValue("pm_type", xppCurrent.getAttributeValue(null, "type"));
			builder.withValue("pm_spi_id", "TJ");
			builder.withValue("pm_name", xppCurrent.nextText());

			operations.add(builder.build());
		}
		return this;
    }
}
