/*
 * A PickUpCityListRSHandler serves one country, whose id is fixed in the constructor.
 * parseOperations queues a country-wide delete of the "TJ" cities and then lets processEvents
 * drive startElement with this handler. The returned list therefore begins with that delete,
 * followed by one insert per City element in document order.
 */
package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

import android.content.ContentProviderOperation;

import fi.fennelix.android.apps.carhire.io.AbstractDataProcessor;
import fi.fennelix.android.apps.carhire.io.xml.ParseEventProcessor;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalCity;
import fi.fennelix.android.apps.carhire.typedef.A;
import fi.fennelix.android.apps.carhire.util.Lists;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Extracts a list of cities from a response and converts it into a list of
 * ContentProviderOperations that replace the stored cities of the country.
 */
public class PickUpCityListRSHandler extends AbstractDataProcessor
implements ParseEventProcessor {

    private final ArrayList operations = Lists.newList();
    private String countryId;

    public PickUpCityListRSHandler(final String countryId) {
        super(CarHireContract.authority);

        this.countryId = countryId;
        A.notEmpty(this.countryId, "countryId must be non empty");
    }

    @Override
    public final ArrayList parseOperations(XmlPullParser xppOperations)
    throws IOException {

        // The delete covers every stored "TJ" city of this country. Cities missing from the reply
        // therefore disappear once the list is applied.
        operations.add(ContentProviderOperation
            .newDelete(CarHireContract.RentalCity.buildCountryUri("TJ", this.countryId))
            .build());

        processEvents(xppOperations, this);

		return operations;
    }

    @Override
    public final ParseEventProcessor endElement(final String eventName) {
        return this;
    }

    @Override
    public final ParseEventProcessor startElement(final String eventName,
    final XmlPullParser xppCurrent) throws IOException, XmlPullParserException {
        if ( "City".equals(eventName) ) {

            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(CarHireContract.RentalCity.contentUri);

            // The city's text is used as both the id and the name. For example, a City element
            // containing "Helsinki" gives an id and a name of "Helsinki".
            String cityId = xppCurrent.nextText();
            builder.withValue("rental_city_id", cityId);
            builder.withValue("rental_city_name", cityId);

            // Each row is tied to the country given at construction, not to anything read from the
            // reply.
            builder.withValue("rental_city_country_id", this.countryId);
            builder.withValue("rental_city_supplier_id", "TJ");

    	    operations.add(builder.build());
		}
		return this;
    }
}
