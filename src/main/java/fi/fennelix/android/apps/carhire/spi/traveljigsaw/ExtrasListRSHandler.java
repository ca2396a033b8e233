/*
 * Builds one fare-extra insert per ExtraInfo element of a reply, after a delete of the stored "TJ"
 * extras for the fare. A single builder field is shared across events. startElement creates it on
 * ExtraInfo, and the child elements Extra, Name, Comments and Price add columns to it. endElement
 * on ExtraInfo builds it and queues the insert. Child elements must therefore appear inside an
 * ExtraInfo, since the builder is null before the first one.
 */
package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

import android.content.ContentProviderOperation;
import android.text.TextUtils;

import fi.fennelix.android.apps.carhire.io.AbstractDataProcessor;
import fi.fennelix.android.apps.carhire.io.xml.ParseEventProcessor;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareExtra;
import fi.fennelix.android.apps.carhire.typedef.A;
import fi.fennelix.android.apps.carhire.typedef.X;
import fi.fennelix.android.apps.carhire.util.Lists;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExtrasListRSHandler
    extends AbstractDataProcessor
    implements ParseEventProcessor {

    private final ArrayList operations = Lists.newList();

    /**
     * Holds the row under construction between the ExtraInfo start and end events. It is replaced
     * at each new ExtraInfo.
     */
    private ContentProviderOperation.Builder builder;

    public ExtrasListRSHandler(final String fareId) {
        super(CarHireContract.authority);

        this.fareId = fareId;
        A.notEmpty(this.fareId, "fareId must be non empty");
    }

    @Override
    public final ArrayList parseOperations(XmlPullParser xppOperations) throws IOException {

        operations.add(ContentProviderOperation
            .newDelete(CarHireContract.FareExtra.buildUri("TJ", this.fareId))
            .build());

        processEvents(xppOperations, this);

		return operations;
    }

    @Override
    public final ParseEventProcessor endElement(final String eventName) {
		// Only the closing ExtraInfo completes a row. Closing child elements need no action.
		if( "ExtraInfo".equals(eventName) ) {
			operations.add(this.builder.build());
		}
        return this;
    }

    @Override
    public final ParseEventProcessor startElement(final String eventName, final XmlPullParser xppCurrent)
	throws IOException, XmlPullParserException {

		if( "ExtraInfo".equals(eventName) ) {
            builder = ContentProviderOperation.newInsert(CarHireContract.FareExtra.contentUri);

            builder.withValue("extra_fare_id", this.fareId);
            builder.withValue("extra_supplier_id", "TJ");
		}
        else if( "Extra".equals(eventName) ) {
            String id = xppCurrent.getAttributeValue(null, "id");
            builder.withValue("extra_id", id);

            String totalAvailable = xppCurrent.getAttributeValue(null, "available");
			// new Integer throws NumberFormatException when available is missing or not a whole
			// number, which stops the parse.
			builder.withValue("extra_available_count", new Integer(totalAvailable));
		}
		else if( "Name".equals(eventName) ) {
			// Name is trimmed, while Comments is stored as read.
			builder.withValue("extra_name", xppCurrent.nextText().trim());
		}
		else if( "Comments".equals(eventName) ) {
			builder.withValue("extra_description", xppCurrent.nextText());
		}
		else if( "Price".equals(eventName) ) {
            builder.withValue(
                "extra_currency",
                xppCurrent.getAttributeValue(null, "currency"));

            Boolean prepayable = TravelJigsawUtils.parseYesNo(xppCurrent.getAttributeValue(null, "prepayable"));
            // Stored as 1 or 0. A missing or unparsable prepayable value that makes parseYesNo
            // return null gives 0.
            builder.withValue("extra_pre_payable", Boolean.TRUE == prepayable ? 1:0);

            builder.withValue("extra_min_price", X.parseAmountAttribute(xppCurrent, "minPrice"));

            builder.withValue("extra_max_price", X.parseAmountAttribute(xppCurrent, "maxPrice"));

            String pricePerWhat = xppCurrent.getAttributeValue(null, "pricePerWhat");
			// When pricePerWhat is missing or empty, extra_price_unit is left unset.
			if( !TextUtils.isEmpty(pricePerWhat) ) {
				int priceUseCode = 0;
                String priceUnit = pricePerWhat.trim();

				// The comparison is case-insensitive after trimming. For example, " Per Day "
				// gives 1 and "per rental" gives 2. Any other non-empty unit throws
				// IllegalArgumentException.
				if( "per day".equalsIgnoreCase(priceUnit) )
					priceUseCode = 1;
				else if( "per rental".equalsIgnoreCase(priceUnit) )
					priceUseCode = 2;
				else
					throw new IllegalArgumentException("unsupported price unit: "+pricePerWhat);

                builder.withValue("extra_price_unit", priceUseCode);
			}

            builder.withValue("extra_price", X.parseAmount(xppCurrent));
		}

		return this;
    }

	private String fareId;
}
