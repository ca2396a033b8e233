/*
 * Turns a fare search response into fare cache rows for one query. parseOperations first queues a
 * delete on the fare cache content URI, not narrowed to this query or supplier. processEvents then
 * feeds each element to startElement, which fills a per-Match insert builder, and endElement
 * queues that insert when the Match closes. The pickUp flag, set by PickUp and DropOff start tags,
 * decides whether a following Location fills the pickup or drop-off columns. A Message element
 * makes startElement throw a HandlerException with its trimmed text.
 */
package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

import android.content.ContentProviderOperation;
import android.text.TextUtils;

import fi.fennelix.android.apps.carhire.io.AbstractDataProcessor;
import fi.fennelix.android.apps.carhire.io.AbstractDataProcessor.HandlerException;
import fi.fennelix.android.apps.carhire.io.xml.ParseEventProcessor;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareCache;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareQuery;
import fi.fennelix.android.apps.carhire.util.Lists;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchRSHandler extends AbstractDataProcessor implements ParseEventProcessor {

	private CarHireContract.FareQuery query;
	private boolean pickUp;
	private boolean error = false;
	private final ArrayList<ContentProviderOperation> operations = Lists.newList();
	private ContentProviderOperation.Builder matchBuilder;

	public SearchRSHandler(CarHireContract.FareQuery query) {
		super(CarHireContract.authority);
		this.query = query;
	}

	@Override public final ArrayList<ContentProviderOperation> parseOperations(XmlPullParser parser) throws IOException {
		this.operations.add(ContentProviderOperation.newDelete(CarHireContract.FareCache.contentUri).build());
		this.processEvents(parser, this);
		return this.operations;
	}

	@Override public final ParseEventProcessor startElement(String tag, XmlPullParser parser) throws IOException, XmlPullParserException {
		if ("Error".equals(tag)) {
			this.error = true;
		} else if ("Message".equals(tag)) {
			throw new AbstractDataProcessor.HandlerException(parser.nextText().trim());
		} else if ("Match".equals(tag)) {
			// A new builder per Match; the branches below write into it, so their elements must
			// sit inside a Match, otherwise matchBuilder is null or still points at the previous
			// match.
			this.matchBuilder = ContentProviderOperation.newInsert(CarHireContract.FareCache.contentUri);
			this.matchBuilder.withValue("cache_query_id", query.getId());
			this.matchBuilder.withValue("cache_supplier_id", "TJ");
			this.matchBuilder.withValue("cache_pickup_datetime", query.formatPickupDateTime());
			this.matchBuilder.withValue("cache_dropoff_datetime", query.formatDropOffDateTime());
		} else if ("Vehicle".equals(tag)) {
			this.matchBuilder.withValue("cache_veh_group", 
					parser.getAttributeValue(null, "group"));
			this.matchBuilder.withValue("cache_fare_id", 
					parser.getAttributeValue(null, "id"));
			this.matchBuilder.withValue("cache_veh_transmission",
					parseTransmission(parser.getAttributeValue(null, "automatic")));
			this.matchBuilder.withValue("cache_veh_doors",
					parser.getAttributeValue(null, "doors"));
			this.matchBuilder.withValue("cache_veh_seats",
					parser.getAttributeValue(null, "seats"));
			this.matchBuilder.withValue("cache_veh_airbags",
					parser.getAttributeValue(null, "airbag"));
			this.matchBuilder.withValue("cache_veh_aircon",
					parseSupplement(parser.getAttributeValue(null, "aircon")));
			this.matchBuilder.withValue("cache_veh_fuel",
					parser.getAttributeValue(null, "petrol"));
		} else if ("Name".equals(tag)) {
			this.matchBuilder.withValue("cache_veh_name",
					parser.nextText().trim());
		} else if ("Description".equals(tag)) {
			this.matchBuilder.withValue("cache_veh_description",
					parser.nextText().trim());
		} else if ("ImageURL".equals(tag)) {
			this.matchBuilder.withValue("cache_veh_image_url",
					parser.nextText().trim());
		} else if ("LargeImageURL".equals(tag)) {
			this.matchBuilder.withValue("cache_veh_large_image_url",
					parser.nextText().trim());
		} else if ("Price".equals(tag)) {
			this.matchBuilder.withValue("cache_price_currency",
					parser.getAttributeValue(null, "currency"));
			this.matchBuilder.withValue("cache_price_deposit",
					parser.getAttributeValue(null, "deposit"));
			this.matchBuilder.withValue("cache_price_discount",
					parser.getAttributeValue(null, "discount"));
			this.matchBuilder.withValue("cache_price_base_currency",
					parser.getAttributeValue(null, "baseCurrency"));
			this.matchBuilder.withValue("cache_price_base_deposit",
					parser.getAttributeValue(null, "baseDeposit"));
			// All attributes are read before nextText, which moves the parser to the end tag where
			// attributes are no longer available; e.g. basePrice=" 40.5" and text "45.00" store
			// 40.5 and 45.0.
			this.matchBuilder.withValue("cache_price_base_amount",
					parseDouble(parser, parser.getAttributeValue(null, "basePrice")));
			this.matchBuilder.withValue("cache_price_amount",
					parseDouble(parser, parser.nextText()));
		} else if ("PickUp".equals(tag)) {
			this.pickUp = true;
		} else if ("DropOff".equals(tag)) {
			this.pickUp = false;
		} else if ("Location".equals(tag)) {
			// The pickUp flag from the last PickUp or DropOff start tag picks the columns; a
			// Location before either tag goes to the drop-off columns, since the flag starts
			// false.
			this.matchBuilder.withValue(this.pickUp ? "cache_pickup_id" : "cache_dropoff_id",
					parser.getAttributeValue(null, "id"));
			this.matchBuilder.withValue(this.pickUp ? "cache_pickup_name" : "cache_dropoff_name",
					parser.getAttributeValue(null, "locName"));
		}

		return this;
	}

	@Override
	public final ParseEventProcessor endElement(String tag) {
		// Only the Match end tag queues a row, so each Match becomes exactly one insert with
		// whatever fields its children supplied.
		if (tag.equals("Match"))
			this.operations.add(this.matchBuilder.build());

		return this;
	}

	// Missing attribute gives "n/a"; other values are trimmed and lower-cased.
	private static String parseTransmission(String value) {
		if (value == null) {
			return "n/a";
		}
		// e.g. " Automatic " becomes "automatic", while an unknown "Yes" is returned as "yes".
		String transmission = value.trim().toLowerCase();
		if (transmission.equals("manual")) {
			return "manual";
		} else if (transmission.equals("automatic")) {
			return "automatic";
		}
		return transmission;
	}

	// "yes", "1" and "true" give 1, anything else 0.
	private static Integer parseSupplement(String value) {
		// Null and empty input both give 0, as does a value like "no"; " TRUE " trims and
		// lower-cases to "true" and gives 1.
		if (!TextUtils.isEmpty(value)) {
			String supplement = value.trim().toLowerCase();
			if (supplement.equals("yes") || supplement.equals("1") || supplement.equals("true")) {
				return 1;
			}
			return 0;
		}
		return 0;
	}

	/**
	 * Any failure, including a null input whose trim throws, becomes an IllegalArgumentException
	 * naming the input and the parser's current line and column; " 12.50 " gives 12.5 while
	 * "12,50" fails.
	 */
	private static double parseDouble(XmlPullParser parser, String in) {
		try {
			return Double.valueOf(in.trim());
		} catch (Exception e) {
			throw new IllegalArgumentException("parsing double failed from: '" + in + "', line: " + parser.getLineNumber() + ", col: " + parser.getColumnNumber());
		}
	}
}
