/*
 * Implements the car hire operations against a remote XML service. Each public operation writes
 * one request document into a StringWriter, sends it through post(), and hands the reply to a
 * response handler that applies its changes through the factory's content resolver. Every request
 * is built in the same order: open the root tag, put the currency and language preferences on it
 * as attributes, add the Credentials child, add the operation's own elements, then close the root
 * and end the document before the text is read. The factory is the shared state, supplying
 * credentials, preferences, the HTTP client and the resolver on each call. Failures surface as
 * SpiException with code 100 for a booking error reported in the reply, 200 for a non-200 HTTP
 * status and 300 for an unparseable body.
 */
package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import fi.fennelix.android.lib.io.CursorUtils;
import fi.fennelix.android.apps.carhire.CarhireProperties;
import fi.fennelix.android.apps.carhire.io.AbstractDataProcessor;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffCity;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffCountry;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffLocation;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareExtra;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareQuery;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalCity;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalConditions;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalCountry;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalLocation;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.Reservation;
import fi.fennelix.android.apps.carhire.spi.CarHireSpi;
import fi.fennelix.android.apps.carhire.spi.SpiException;
import fi.fennelix.android.apps.carhire.spi.traveljigsaw.AffiliateMetadataLoader.AffiliateMetadata.Credentials;
import fi.fennelix.android.apps.carhire.typedef.A;
import fi.fennelix.android.apps.carhire.util.ApplicationInitializer;
import fi.fennelix.android.apps.carhire.util.DocumentBuilder;
import fi.fennelix.android.apps.carhire.util.HttpUtils;
import fi.fennelix.android.apps.carhire.util.ParserUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * TravelJigsaw CarHire operations.
 */
public class TravelJigsawCarHireSpi implements CarHireSpi {
	/**
	 * Passed to startDocument for every request; post() separately form-encodes the finished text
	 * as UTF-8.
	 */
	private static final String ENCODING = "UTF-8";

	private static final String CHILD_CREDENTIALS = "Credentials";

	/**
	 * Attribute names shared across the request builders: the Credentials attributes, the date
	 * fields used by fetchFares and createBooking, the driver name fields and the card type.
	 */
	private static final String ATTR_USERNAME = "username";
	private static final String ATTR_PASSWORD = "password";
	private static final String ATTR_REMOTE_IP = "remoteIp";
	private static final String ATTR_ID = "id";
	private static final String ATTR_YEAR = "year";
	private static final String ATTR_MONTH = "month";
	private static final String ATTR_DAY = "day";
	private static final String ATTR_HOUR = "hour";
	private static final String ATTR_MINUTE = "minute";
	private static final String ATTR_TITLE = "title";
	private static final String ATTR_FIRST_NAME = "firstname";
	private static final String ATTR_LAST_NAME = "lastname";
	private static final String ATTR_CARD_TYPE = "type";
	/**
	 * Although it sits among attribute names, this is used as an element name inside PaymentInfo.
	 */
	private static final String TAG_DEPOSIT_PAYMENT = "depositPayment";

	/**
	 * Optional attributes on each request's root tag; addPreferences leaves out either one when
	 * the factory value is null or empty.
	 */
	private static final String ATTR_PREF_LANG = "preflang";
	private static final String ATTR_PREF_CURR = "prefcurr";

	private static final String TAG_COUNTRY = "Country";
	private static final String TAG_CITY = "City";
	private static final String TAG_LOCATION = "Location";
	private static final String TAG_VEHICLE = "Vehicle";

	/**
	 * Read again on every call for credentials, currency, language, HTTP client and content
	 * resolver, so a change in the factory affects the next request without rebuilding this
	 * object.
	 */
	private SpiFactoryImpl factory;
	
	public TravelJigsawCarHireSpi(SpiFactoryImpl factory) {
		super();
		this.factory = factory;
	}

	@Override
	public final String getId() {
		return "TJ";
	}

	@Override
	public final void cleanLocalizedData(Context context) {
		// A null selection and null arguments delete every row. That covers drop-off locations,
		// cities and countries, rental locations, cities and countries, fare extras and rental
		// conditions.
		final ContentResolver resolver = context.getContentResolver();
		resolver.delete(DropOffLocation.contentUri, null, null);
		resolver.delete(DropOffCity.contentUri, null, null);
		resolver.delete(DropOffCountry.contentUri, null, null);
		resolver.delete(RentalLocation.contentUri, null, null);
		resolver.delete(RentalCity.contentUri, null, null);
		resolver.delete(RentalCountry.contentUri, null, null);
		resolver.delete(FareExtra.contentUri, null, null);
		resolver.delete(RentalConditions.contentUri, null, null);
	}

	/**
	 * Fetches the available pick-up countries.
	 */
	@Override
	public final void updateAll() throws SpiException, IOException {
		final StringWriter xmlWriter = new StringWriter();
		final DocumentBuilder.TagBuilder builder = new DocumentBuilder(xmlWriter).startDocument(ENCODING).startTag(
				"PickUpCountryListRQ"
		);
		addPreferences(builder);
		// addCredentials hands back the root tag builder, so this endTag closes the root;
		// endDocument must run before the writer is read, or the request text would be incomplete.
		addCredentials(builder).endTag().getDocument().endDocument();

		final String request = xmlWriter.toString();
		// The request carries only preferences and credentials, so the reply fills the pick-up
		// country data without any filter.
		post(request, new PickUpCountryListRSHandler(), true);
	}

	@Override
	public final void updatePickupCities(String countryId) throws SpiException, IOException {
		final StringWriter xmlWriter = new StringWriter();
		final DocumentBuilder.TagBuilder builder = new DocumentBuilder(xmlWriter).startDocument(ENCODING).startTag(
				"PickUpCityListRQ"
		);
		addPreferences(builder);
		// Country is sent as element text; the handler gets the same countryId so the parsed
		// cities can be stored against it.
		addCredentials(builder)
			.addElement(TAG_COUNTRY, countryId)
			.endTag().getDocument().endDocument();

		final String request = xmlWriter.toString();
		post(request, new PickUpCityListRSHandler(countryId), true);
	}

	/**
	 * Fetches the extras available for a vehicle.
	 *
	 * @param vehicleId vehicle to resolve the extras for
	 * @throws IOException if there is a communication or parse problem
	 */
	@Override
	public final void updateFareExtras(String vehicleId) throws SpiException, IOException {
		final StringWriter xmlWriter = new StringWriter();
		final DocumentBuilder.TagBuilder builder = new DocumentBuilder(xmlWriter).startDocument(ENCODING).startTag(
				"ExtrasListRQ"
		);
		addPreferences(builder);
		// Unlike Country and City, the vehicle is an empty element whose id is an attribute.
		addCredentials(builder)
			.addElementWithAttribute(TAG_VEHICLE, ATTR_ID, vehicleId)
			.endTag().getDocument().endDocument();

		final String request = xmlWriter.toString();
		post(request, new ExtrasListRSHandler(vehicleId), true);
	}

	@Override
	public final void updatePickupLocations(String countryId, String cityId) throws SpiException, IOException {
		final StringWriter xmlWriter = new StringWriter();
		final DocumentBuilder.TagBuilder builder = new DocumentBuilder(xmlWriter).startDocument(ENCODING).startTag(
				"PickUpLocationListRQ"
		);
		addPreferences(builder);
		// Country and City go in that order as element text, and both ids are given to the
		// handler.
		addCredentials(builder)
			.addElement(TAG_COUNTRY, countryId)
			.addElement(TAG_CITY, cityId)
			.endTag().getDocument().endDocument();

		final String request = xmlWriter.toString();
		post(request, new PickUpLocationListRSHandler(countryId, cityId), true);
	}

	@Override
	public final void updatePaymentMethods(String locationId) throws SpiException, IOException {
		final StringWriter xmlWriter = new StringWriter();
		final DocumentBuilder.TagBuilder builder = new DocumentBuilder(xmlWriter).startDocument(ENCODING).startTag(
				"PaymentMethodListRQ"
		);
		addPreferences(builder);
		// Location is opened, given its id attribute and closed; the next endTag then closes the
		// root.
		addCredentials(builder)
			.startChild(TAG_LOCATION).addAttribute(ATTR_ID, locationId).endTag()
			.endTag()
			.getDocument()
			.endDocument();

		final String request = xmlWriter.toString();
		post(request, new PaymentMethodRSHandler(locationId), true);
	}

	@Override
	public final void updateDropOffCountries(String pickupLocationId) throws SpiException, IOException {
		final StringWriter xmlWriter = new StringWriter();
		final DocumentBuilder.TagBuilder builder = new DocumentBuilder(xmlWriter).startDocument(ENCODING).startTag(
				"DropOffCountryListRQ"
		);
		addPreferences(builder);
		// Drop-off countries depend only on the chosen pick-up location, passed as the Location id
		// attribute.
		addCredentials(builder)
			.addElementWithAttribute(TAG_LOCATION, ATTR_ID, pickupLocationId)
			.endTag().getDocument().endDocument();

		final String request = xmlWriter.toString();
		post(request, new DropOffCountryListRSHandler(pickupLocationId), true);
	}

	@Override
	public final void updateDropOffCities(String countryId, String pickupLocationId) throws SpiException, IOException {
		final StringWriter xmlWriter = new StringWriter();
		final DocumentBuilder.TagBuilder builder = new DocumentBuilder(xmlWriter).startDocument(ENCODING).startTag(
				"DropOffCityListRQ"
		);
		addPreferences(builder);
		// Drop-off cities need both the country, as text, and the pick-up location, as an
		// attribute.
		addCredentials(builder)
			.addElement(TAG_COUNTRY, countryId)
			.addElementWithAttribute(TAG_LOCATION, ATTR_ID, pickupLocationId)
			.endTag().getDocument().endDocument();

		final String request = xmlWriter.toString();
		post(request, new DropOffCityListRSHandler(countryId, pickupLocationId), true);
	}

	@Override
	public final void updateDropOffLocations(String countryId, String cityId, String pickupLocationId) throws SpiException, IOException {
		final StringWriter xmlWriter = new StringWriter();
		final DocumentBuilder.TagBuilder builder = new DocumentBuilder(xmlWriter).startDocument(ENCODING).startTag(
				"DropOffLocationListRQ"
		);
		addPreferences(builder);
		// Drop-off locations are narrowed by country and city text plus the pick-up location id.
		addCredentials(builder)
			.addElement(TAG_COUNTRY, countryId)
			.addElement(TAG_CITY, cityId)
			.addElementWithAttribute(TAG_LOCATION, ATTR_ID, pickupLocationId)
			.endTag().getDocument().endDocument();

		final String request = xmlWriter.toString();
		post(request, new DropOffLocationListRSHandler(countryId, cityId, pickupLocationId), true);
	}

	@Override
	public final void fetchFares(FareQuery query) throws SpiException, IOException {
		final StringWriter xmlWriter = new StringWriter();
		final DocumentBuilder.TagBuilder builder = new DocumentBuilder(xmlWriter).startDocument(ENCODING).startTag(
				"SearchRQ"
		);
		addPreferences(builder);
		// The query's month values are sent one higher, the same shift createBooking applies to
		// Calendar's zero-based month, so a stored 11 goes out as 12. Hour and minute are sent
		// unchanged.
		addCredentials(builder)
			.startChild("PickUp")
					.startChild(TAG_LOCATION).addAttribute(ATTR_ID, query.getPickUpId()).endTag()
					.startChild("Date")
						.addAttribute(ATTR_YEAR, query.getPickupYear())
						.addAttribute(ATTR_MONTH, query.getPickupMonth() + 1)
						.addAttribute(ATTR_DAY, query.getPickupDay())
						.addAttribute(ATTR_HOUR, query.getPickupHour())
						.addAttribute(ATTR_MINUTE, query.getPickupMinute())
					.endTag()
				.endTag()
				.startChild("DropOff")
					.startChild(TAG_LOCATION).addAttribute(ATTR_ID, query.getDropOffId()).endTag()
					.startChild("Date")
						.addAttribute(ATTR_YEAR, query.getDropOffYear())
						.addAttribute(ATTR_MONTH, query.getDropOffMonth() + 1)
						.addAttribute(ATTR_DAY, query.getDropOffDay())
					.addAttribute(ATTR_HOUR, query.getDropOffHour())
					.addAttribute(ATTR_MINUTE, query.getDropOffMinute())
					.endTag()
				.endTag()
				.addElement("DriverAge", query.getDriverAge())
			.endTag().getDocument().endDocument();

		final String request = xmlWriter.toString();
		// The handler receives the whole query, not just ids, when it processes the search reply.
		post(request, new SearchRSHandler(query), true);
	}

	@Override
	public final void updateRentalDetails(String reference) throws SpiException, IOException {
		// A null reference fails here with a NullPointerException before any request is built.
		final String referenceParts[] = TravelJigsawUtils.splitColonSeparated(reference);
		// The second colon-separated part is used as the Location id when there is one: "abc:123"
		// gives "123", "a:b:c" gives "b", and "123" stays "123". String.split drops trailing empty
		// parts, so "abc:" yields one part and the whole "abc:" is sent.
		final String rentalId = (referenceParts.length > 1) ? referenceParts[1] : reference;

		final StringWriter xmlWriter = new StringWriter();
		final DocumentBuilder.TagBuilder builder = new DocumentBuilder(xmlWriter).startDocument(ENCODING).startTag(
				"RentalTermsRQ"
		);
		addPreferences(builder);
		addCredentials(builder)
			.addElementWithAttribute(TAG_LOCATION, ATTR_ID, rentalId)
			.endTag().getDocument().endDocument();

		final String request = xmlWriter.toString();
		// The handler gets the full reference rather than the extracted id.
		post(request, new RentalTermsRSHandler(reference), true);
	}

	/**
	 * Confirm reservation.
	 */
	@Override
	public final String createBooking(Reservation reservation) throws SpiException, IOException {

		// Kept in a local so its error state and booking id can be read after post() returns.
		final MakeBookingRSHandler rsHandler = new MakeBookingRSHandler();
		final StringWriter xmlWriter = new StringWriter();
		final DocumentBuilder builder = new DocumentBuilder(xmlWriter);
		// Both calendars use the device's default time zone, so the date fields sent are local
		// wall-clock values of the reservation times.
		final Calendar from = Calendar.getInstance();
		final Calendar to = Calendar.getInstance();

		final Reservation.PaymentInfo paymentInfo = reservation.getPaymentInfo();

		A.assertNotNull(paymentInfo, "reservation has no payment data");

		// setTime replaces the current time captured by getInstance; HOUR_OF_DAY gives the 0 to 23
		// hour below.
		from.setTime(reservation.getPickupDateTime()); to.setTime(reservation.getDropoffDateTime());

		final DocumentBuilder.TagBuilder requestBuilder = builder.startDocument(ENCODING).startTag(
				"MakeBookingRQ"
		);
		addPreferences(requestBuilder);
		// The chain ends with AdditionalInfo's endTag, which leaves bookingBuilder on the Booking
		// tag. AirlineInfo is then added there, empty when the flight number is null or empty, or
		// with a flightNo attribute otherwise. The two endTag calls after it close Booking and
		// then the root. The deposit flag is true only for a deposit above zero, so 0 sends false.
		// The card expiry month is sent as stored, without the +1 applied to the dates.
		final DocumentBuilder.TagBuilder bookingBuilder = addCredentials(requestBuilder)
			.startChild("Booking")
				.startChild("PickUp")
					.addElementWithAttribute(TAG_LOCATION, ATTR_ID, reservation.getPickupId())
					.startChild("Date")
						.addAttribute(ATTR_YEAR, from.get(Calendar.YEAR))
						.addAttribute(ATTR_MONTH, from.get(Calendar.MONTH) + 1)
						.addAttribute(ATTR_DAY, from.get(Calendar.DAY_OF_MONTH))
						.addAttribute(ATTR_HOUR, from.get(Calendar.HOUR_OF_DAY))
						.addAttribute(ATTR_MINUTE, from.get(Calendar.MINUTE))
					.endTag()
				.endTag()
				.startChild("DropOff")
					.addElementWithAttribute(TAG_LOCATION, ATTR_ID, reservation.getDropoffId())
					.startChild("Date")
						.addAttribute(ATTR_YEAR, to.get(Calendar.YEAR))
						.addAttribute(ATTR_MONTH, to.get(Calendar.MONTH) + 1)
						.addAttribute(ATTR_DAY, to.get(Calendar.DAY_OF_MONTH))
						.addAttribute(ATTR_HOUR, to.get(Calendar.HOUR_OF_DAY))
						.addAttribute(ATTR_MINUTE, to.get(Calendar.MINUTE))
					.endTag()
				.endTag()
				.addElementWithAttribute(TAG_VEHICLE, ATTR_ID, reservation.getVehicleId())
				.startChild("ExtraList").endTag()
				.startChild("DriverInfo")
					.startChild("DriverName")
						.addAttribute(ATTR_TITLE, reservation.getDriverTitle())
						.addAttribute(ATTR_FIRST_NAME, reservation.getDriverFirstName())
						.addAttribute(ATTR_LAST_NAME, reservation.getDriverLastName())
					.endTag()
					.addEmptyElement("Address")
					.addElement("Email", reservation.getContactEmail())
					.addElement("Telephone", reservation.getContactMobile())
					.addEmptyElement("Fax")
					.addElement("DriverAge", reservation.getDriverAge())
					.addEmptyElement("BirthDate")
				.endTag()
				.startChild("PaymentInfo")
					.addElement(TAG_DEPOSIT_PAYMENT, reservation.getPriceDeposit().doubleValue() > 0)
					.startChild("CreditCard")
						.addAttribute(ATTR_CARD_TYPE, paymentInfo.getCardType())
						.addElement("CardNumber", paymentInfo.getCardNumber())
						.addElement("CCV2", paymentInfo.getSecurityCode())
						.startChild("ExpirationDate")
							.addAttribute(ATTR_YEAR, paymentInfo.getExpiryYear())
							.addAttribute(ATTR_MONTH, paymentInfo.getExpiryMonth())
						.endTag()
						.addElement("CardHolder", paymentInfo.getHolderName())
					.endTag()
				.endTag()
				.startChild("AdditionalInfo")
					.addEmptyElement("Comments")
					.addEmptyElement("PickUpService")
					.addEmptyElement("DropOffService")
				.endTag();

		(TextUtils.isEmpty(reservation.getFlightNumber())
				? bookingBuilder.addEmptyElement("AirlineInfo")
				: bookingBuilder.addElementWithAttribute("AirlineInfo", "flightNo", reservation.getFlightNumber())
		).endTag().endTag().getDocument().endDocument();

		final String request = xmlWriter.toString();
		// A booking refused by the service still returns normally from post(), because its status
		// is 200; the refusal is recorded in the handler instead.
		post(request, rsHandler, true);

		if (rsHandler.hasError()) {
			// Code 100 marks an error reported in the booking reply, carrying the handler's own
			// error code and message.
			throw new SpiException(100, rsHandler.getErrorCode(), rsHandler.getMessage());
		} else {
			return rsHandler.getBookingId();
		}
	}

	/**
	 * Sends the request as a single form field named "xml" to the HTTPS or HTTP address from the
	 * current credentials. The response is parsed into the processor. The secure flag selects
	 * which address is used, and every caller here passes true; the carhire.spi.scheme setting
	 * "http" turns it off.
	 */
	private void post(String xml, AbstractDataProcessor processor, boolean secure) throws SpiException, IOException {
		// Fetched per call, so the address and the Credentials element written by addCredentials
		// come from the factory's current credentials.
		final Credentials credentials = factory.getCredentials();
		final HttpPost post = new HttpPost(secure && "https".equals(CarhireProperties.getSpiScheme()) ? credentials.getHttpsUri() : credentials.getHttpUri());
		// Sized for the single "xml" field.
		final List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);

		/* main entity for request, closed in finally */
		HttpEntity entity = null;

		try {
			nvps.add(new BasicNameValuePair("xml", xml));
			// The whole XML document becomes the URL-encoded value of one form field in the
			// request body.
			post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));

			// If execute throws, the IOException propagates while entity is still null, and the
			// finally block still runs.
			final HttpResponse response = factory.httpClient.execute(post);
			final int statusCode = response.getStatusLine().getStatusCode();

			/* set main entity from, closed in finally */
			entity = response.getEntity();

			// Any status other than 200, including other 2xx codes and redirects, is treated as a
			// failure. The body is read for the log, then SpiException code 200 carries the status
			// as text, for example "503", with the reason phrase.
			if (statusCode != HttpStatus.SC_OK) {
				Log.e("CgwFareSearchSpi", "error body: " + EntityUtils.toString(entity));
				throw new SpiException(
						200,
						String.valueOf(statusCode),
						response.getStatusLine().getReasonPhrase()
				);
			}

			// The body is read fully into memory before parsing, so the parser works on a buffered
			// copy and not on the live connection stream; the parser takes the charset from the XML.
			final ByteArrayInputStream entityContentBais = new ByteArrayInputStream(EntityUtils.toByteArray(entity));
			try {
				// The parser reads from the in-memory copy, so the connection's stream is not held
				// open during parsing.
				final XmlPullParser parser = ParserUtils.createParser(entityContentBais);
				// Any XML parse failure becomes SpiException code 300; the request, which holds the
				// account password and card data, stays out of its message.
				processor.applyOperations(parser, factory.contentResolver);
			} catch (XmlPullParserException e) {
				// The exception is logged without the request text.
				Log.e("CgwFareSearchSpi", "xml parser failed for request", e);
				throw new SpiException(300, "malformed response", e);
			} finally {
				// Closes the in-memory copy whether parsing succeeded or failed.
				CursorUtils.close(entityContentBais);
			}
		} finally {
			// The response entity is released on success and on every failure path after it was
			// assigned.
			HttpUtils.closeEntity(entity);
		}
	}

	/**
	 * Credentials is an empty element made only of attributes: the account username and password
	 * plus the device address from ApplicationInitializer. The child is closed before returning,
	 * so the caller gets the root tag builder back and appends its own elements after Credentials.
	 */
	private DocumentBuilder.TagBuilder addCredentials(DocumentBuilder.TagBuilder builder) throws IOException {
		final Credentials credentials = factory.getCredentials();

		return builder.startChild(CHILD_CREDENTIALS)
				.addAttribute(ATTR_USERNAME, credentials.getUsername())
				.addAttribute(ATTR_PASSWORD, credentials.getPassword())
				.addAttribute(ATTR_REMOTE_IP, ApplicationInitializer.getIpAddress(false))
				.endTag();
	}

	/**
	 * Writes attributes onto the given tag, so callers run it on the root before addCredentials
	 * opens the first child. The builder is returned unchanged, and callers here ignore the return
	 * value.
	 */
	private DocumentBuilder.TagBuilder addPreferences(DocumentBuilder.TagBuilder builder) throws IOException {
		final String currency = factory.getCurrency();
		if (!TextUtils.isEmpty(currency)) {
			builder.addAttribute(ATTR_PREF_CURR, currency);
		}
		final String language = factory.getLanguage();
		if (!TextUtils.isEmpty(language)) {
			builder.addAttribute(ATTR_PREF_LANG, language);
		}
		return builder;
	}
}
