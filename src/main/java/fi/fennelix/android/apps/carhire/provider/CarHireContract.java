/*
 * Builds content URIs for the car hire provider by appending percent-encoded segments to a
 * content-scheme root, reads segments back by index, and joins multi-part parent keys with | so
 * that they travel as one segment. Date time columns and URI parameters share one local time
 * pattern, precise to the minute, through parseDateTime, formatDateTime and parseCalendar.
 * FareQuery holds a fare search that moves between cursor rows, ContentValues and URI query
 * parameters, and it moves its drop-off after its pick-up when defaults are set or the pick-up
 * changes. RentalConditions converts term groups to and from JSON. Reservation wraps a row's
 * ContentValues and is assembled by its Builder, which keeps card data apart from the columns and
 * stores it as SimpleCrypto-encrypted JSON in reservation_check.
 */
package fi.fennelix.android.apps.carhire.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.BaseColumns;

import fi.fennelix.android.apps.carhire.util.SimpleCrypto;
import fi.fennelix.android.calendar.CalendarUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Names the provider's authority, the URI of each route CarHireProvider matches, and the value
 * objects stored in its tables. Path segment N of a URI is getPathSegments().get(N); segment 0 is
 * the table path.
 */
public final class CarHireContract {

	/**
	 * The provider's authority; the manifest declares the same value.
	 */
	public static final String authority = "fi.fennelix.android.apps.carhire";

	private static final Uri baseUri = Uri.parse("content://" + authority);

	/**
	 * Date and time columns (query_*_datetime, cache_*_datetime, reservation_*_datetime) hold
	 * local time in this form.
	 */
	private static final String dateTimePattern = "yyyy-MM-dd'T'HH:mm";

	/**
	 * Joins the parts of a parent key such as location_parent_id.
	 */
	private static final String keySeparator = "|";

	/**
	 * Private, so the contract is never instantiated; callers use only its static members and
	 * nested classes.
	 */
	private CarHireContract() {
	}

	/**
	 * Parses a date time column value; null gives null and a malformed value throws
	 * IllegalArgumentException.
	 */
	public static Date parseDateTime(String value) {
		// A null column value, as from an unset date, maps straight to null instead of reaching
		// the parser.
		if (value == null) {
			return null;
		}
		try {
			// A new formatter is made on each call because SimpleDateFormat keeps mutable state
			// and is not thread safe. Locale.US keeps the digits ASCII, and the device's default
			// time zone applies, so the text is local time with no offset. Seconds and
			// milliseconds are not kept: they are dropped when formatting and are zero after
			// parsing.
			return new SimpleDateFormat(dateTimePattern, Locale.US).parse(value);
		} catch (ParseException e) {
			// Wraps the checked ParseException so that parseCalendar and the reservation date
			// getters need no throws clause.
			throw new IllegalArgumentException("bad date time: " + value, e);
		}
	}

	static String formatDateTime(Calendar calendar) {
		// Formats only down to the minute; a calendar at hour 9, minute 5 gives a time part of
		// T09:05.
		return calendar == null ? null : new SimpleDateFormat(dateTimePattern, Locale.US).format(calendar.getTime());
	}

	static Calendar parseCalendar(String value) {
		Date date = parseDateTime(value);
		if (date == null) {
			return null;
		}
		// Calendar.getInstance uses the same default zone that parseDateTime parsed in, so the
		// fields read back as the stored local time.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	static Uri buildUri(String path, String... segments) {
		// appendPath percent-encodes each segment, so a joined key such as a|b stays a single
		// segment and getPathSegments decodes it back.
		Uri.Builder builder = baseUri.buildUpon().appendPath(path);
		for (String segment : segments) {
			builder.appendPath(segment);
		}
		return builder.build();
	}

	static String joinKeys(String... keys) {
		StringBuilder builder = new StringBuilder();
		// The separator goes before every key except the first, so ("a", "b", "c") gives a|b|c. A
		// null part is appended as the text null, and a part that itself contains | splits into
		// extra parts later.
		for (int i = 0; i < keys.length; i++) {
			if (i > 0) {
				builder.append(keySeparator);
			}
			builder.append(keys[i]);
		}
		return builder.toString();
	}

	static String[] splitKeys(String key) {
		// The limit of -1 keeps trailing empty parts, so "a|" splits into ["a", ""] and the array
		// length still matches the number of keys that were joined.
		return key == null ? null : key.split("\\|", -1);
	}

	/**
	 * Path segment access shared by the route classes. A missing segment gives null.
	 */
	public static class Segments {
		/**
		 * Index 0 is the table path, so index 1 is the first segment added after it. An index past
		 * the end gives null instead of throwing.
		 */
		static String segment(Uri uri, int index) {
			List<String> segments = uri.getPathSegments();
			return index < segments.size() ? segments.get(index) : null;
		}

		public static String extractSegment1(Uri uri) {
			return segment(uri, 1);
		}

		public static String extractSegment2(Uri uri) {
			return segment(uri, 2);
		}

		public static String extractSegment3(Uri uri) {
			return segment(uri, 3);
		}
	}

	/**
	 * Pick-up locations, keyed by supplier and location id, listed under a parent key joined from
	 * country and city.
	 */
	public static class RentalLocation extends Segments {
		/**
		 * Routes are rental_locations/{supplier}/{locationId} and
		 * rental_locations/{supplier}/children/{parentKey}; in the children form segment 2 is the
		 * literal children and the key is segment 3.
		 */
		public static final Uri contentUri = CarHireContract.buildUri("rental_locations");

		public static Uri buildUri(String supplierId, String locationId) {
			return CarHireContract.buildUri("rental_locations", supplierId, locationId);
		}

		public static Uri buildChildrenUri(String supplierId, String parentKey) {
			return CarHireContract.buildUri("rental_locations", supplierId, "children", parentKey);
		}

		public static Uri buildChildrenUriFromKeys(String supplierId, String countryId, String cityId) {
			// The country comes first, so splitKeys on the result gives the country at [0] and the
			// city at [1].
			return buildChildrenUri(supplierId, joinKeys(countryId, cityId));
		}

		public static String joinKeys(String... keys) {
			return CarHireContract.joinKeys(keys);
		}

		/**
		 * [0] is the country, [1] the city.
		 */
		public static String[] splitKeys(String key) {
			return CarHireContract.splitKeys(key);
		}

		/**
		 * The location id of a rental_locations/{supplier}/{locationId} URI.
		 */
		public static String extractParentId(Uri uri) {
			// For a children URI this returns the literal children, not an id.
			return segment(uri, 2);
		}
	}

	public static class RentalCountry extends Segments {
		/**
		 * rental_countries/{supplier} is the list for one supplier, and
		 * rental_countries/{supplier}/{countryId} names one country in it.
		 */
		public static final Uri contentUri = CarHireContract.buildUri("rental_countries");
		public static final Uri CONTENT_URI = contentUri;

		public static Uri buildUriForKey(String supplierId) {
			return CarHireContract.buildUri("rental_countries", supplierId);
		}

		public static Uri buildUri(String supplierId, String countryId) {
			return CarHireContract.buildUri("rental_countries", supplierId, countryId);
		}
	}

	public static class RentalCity extends Segments {
		public static final Uri contentUri = CarHireContract.buildUri("rental_cities");

		public static Uri buildCountryUri(String supplierId, String countryId) {
			// Puts the literal country at segment 2 and the country id at segment 3, whereas
			// buildUri puts the city id at segment 2.
			return CarHireContract.buildUri("rental_cities", supplierId, "country", countryId);
		}

		public static Uri buildChildrenUri(String supplierId, String countryId) {
			// Gives the same URI as buildCountryUri: a country's cities are its children.
			return buildCountryUri(supplierId, countryId);
		}

		public static Uri buildUri(String supplierId, String cityId) {
			return CarHireContract.buildUri("rental_cities", supplierId, cityId);
		}
	}

	public static class DropOffCountry extends Segments {
		public static final Uri contentUri = CarHireContract.buildUri("drop_off_countries");
		public static final Uri CONTENT_URI = contentUri;

		public static Uri buildUriForPair(String supplierId, String pickupLocationId) {
			// Supplier id is segment 1 and pick-up location id is segment 2; the three-argument
			// buildUri adds the country id as segment 3.
			return CarHireContract.buildUri("drop_off_countries", supplierId, pickupLocationId);
		}

		public static Uri buildUri(String supplierId, String pickupLocationId) {
			return buildUriForPair(supplierId, pickupLocationId);
		}

		public static Uri buildUri(String supplierId, String pickupLocationId, String countryId) {
			return CarHireContract.buildUri("drop_off_countries", supplierId, pickupLocationId, countryId);
		}
	}

	public static class DropOffCity extends Segments {
		public static final Uri contentUri = CarHireContract.buildUri("drop_off_cities");

		public static String joinKeys(String countryId, String pickupLocationId) {
			// The country comes first, then the pick-up location, so ("c", "p") gives c|p.
			return CarHireContract.joinKeys(countryId, pickupLocationId);
		}

		public static Uri buildUriWithKey(String supplierId, String countryId, String pickupLocationId) {
			// The joined key is a single encoded segment 2 after the supplier.
			return CarHireContract.buildUri("drop_off_cities", supplierId, joinKeys(countryId, pickupLocationId));
		}

		public static Uri buildUri(String supplierId, String pickUpRef, String cityId) {
			// The pick-up reference is segment 2 and the city id is segment 3.
			return CarHireContract.buildUri("drop_off_cities", supplierId, pickUpRef, cityId);
		}
	}

	public static class DropOffLocation extends Segments {
		public static final Uri contentUri = CarHireContract.buildUri("drop_off_locations");
		public static final Uri CONTENT_URI_KEY = contentUri;

		public static String joinKeys(String countryId, String cityId, String pickupLocationId) {
			// The order country, city, pick-up matches the indexes splitKeys documents.
			return CarHireContract.joinKeys(countryId, cityId, pickupLocationId);
		}

		/**
		 * [0] is the drop-off country, [1] the drop-off city, [2] the pick-up location.
		 */
		public static String[] splitKeys(String ref) {
			return CarHireContract.splitKeys(ref);
		}

		public static Uri buildUriForPair(String supplierId, String ref) {
			return CarHireContract.buildUri("drop_off_locations", supplierId, ref);
		}

		public static Uri buildUriWithKeys(String supplierId, String countryId, String cityId, String pickupLocationId) {
			// Keys c, t and p give drop_off_locations/{supplier} with c|t|p as segment 2.
			return buildUriForPair(supplierId, joinKeys(countryId, cityId, pickupLocationId));
		}

		public static Uri buildUri(String supplierId, String ref, String locationId) {
			return CarHireContract.buildUri("drop_off_locations", supplierId, ref, locationId);
		}
	}

	public static class PaymentMethod extends Segments {
		public static final Uri contentUri = CarHireContract.buildUri("payment_methods");

		public static Uri buildUriForPair(String spiId, String locationId) {
			// The spiId is segment 1 and the location id is segment 2; the three-argument form
			// adds the method id as segment 3.
			return CarHireContract.buildUri("payment_methods", spiId, locationId);
		}

		public static Uri buildUri(String spiId, String locationId, String paymentMethodId) {
			return CarHireContract.buildUri("payment_methods", spiId, locationId, paymentMethodId);
		}
	}

	public static class FareCache extends Segments {
		public static final Uri contentUri = CarHireContract.buildUri("fare_cache");

		public static Uri buildUri(String fareId) {
			// The fare id is segment 1.
			return CarHireContract.buildUri("fare_cache", fareId);
		}

		/**
		 * Readers take these columns by index, so the order must not change.
		 */
		public interface CompleteCacheQuery {
			/**
			 * New columns belong at the end so that existing indexes still hold: cache_dropoff_id
			 * is index 0, cache_price_amount is index 6, cache_supplier_id is index 20, and there
			 * are 28 columns in all.
			 */
			String[] projection = {
					"cache_dropoff_id",
					"cache_dropoff_name",
					"cache_fare_id",
					"cache_offer_description",
					"cache_pickup_id",
					"cache_pickup_name",
					"cache_price_amount",
					"cache_price_currency",
					"cache_price_deposit",
					"cache_price_discount",
					"cache_veh_airbags",
					"cache_veh_aircon",
					"cache_veh_description",
					"cache_veh_doors",
					"cache_veh_fuel",
					"cache_veh_image_url",
					"cache_veh_name",
					"cache_veh_seats",
					"cache_veh_transmission",
					"cache_veh_large_image_url",
					"cache_supplier_id",
					"cache_veh_group",
					"cache_pickup_datetime",
					"cache_dropoff_datetime",
					"cache_created",
					"cache_price_base_currency",
					"cache_price_base_amount",
					"cache_price_base_deposit"
			};
		}
	}

	public static class FareExtra extends Segments {
		public static final Uri contentUri = CarHireContract.buildUri("extras");

		public static Uri buildUri(String supplierId, String fareId) {
			return CarHireContract.buildUri("extras", supplierId, fareId);
		}

		public static Uri buildUriForId(long id) {
			// The row id is segment 1, which extractExtraId returns; for a buildUri(supplier,
			// fare) URI, segment 1 is the supplier id instead.
			return CarHireContract.buildUri("extras", String.valueOf(id));
		}

		public static String extractExtraId(Uri uri) {
			return segment(uri, 1);
		}
	}

	public static class Help extends Segments {
		public static final Uri contentUri = CarHireContract.buildUri("help");

		public static Uri buildSearchUri(String term) {
			// For this form, extractId returns the literal search rather than a topic id.
			return CarHireContract.buildUri("help", "search", term);
		}

		public static Uri buildUriForTopic(String helpId) {
			return CarHireContract.buildUri("help", helpId);
		}

		public static String extractId(Uri uri) {
			return segment(uri, 1);
		}
	}

	public static class SearchSuggest {
		/**
		 * The path equals SearchManager.SUGGEST_URI_PATH_QUERY, the path the Android search
		 * framework appends for suggestion queries.
		 */
		public static final Uri contentUri = CarHireContract.buildUri("search_suggest_query");
	}

	/**
	 * A fare search: pick-up and drop-off location and time, and the driver's date of birth.
	 */
	public static class FareQuery {
		public static final Uri CONTENT_URI = CarHireContract.buildUri("query");

		/**
		 * The columns fromCursor reads.
		 */
		public interface CompleteFareQuery {
			/**
			 * fromCursor finds these columns by name, so their order does not matter here, but
			 * every one of them must be present.
			 */
			String[] projection = {
					BaseColumns._ID,
					"query_created",
					"query_pickup_id",
					"query_pickup_id_type",
					"query_pickup_name",
					"query_pickup_datetime",
					"query_dropoff_id",
					"query_dropoff_id_type",
					"query_dropoff_name",
					"query_dropoff_datetime",
					"query_driver_dob"
			};
		}

		public interface OnFareQueryListener {
			/**
			 * Called from keepDropOffAfterPickup only when a pick-up change has moved the
			 * drop-off.
			 */
			void onFareQueryChanged();
		}

		/**
		 * Zero until fromCursor or setIdFromUri sets it; buildUri uses it.
		 */
		private long id;
		private long created;
		private String pickupId;
		private String pickupIdType;
		private String pickupName;
		/**
		 * Null until it is set from a URI, a cursor or initDefaults. The pick-up getters and
		 * setters dereference it, so one of those must run first.
		 */
		private Calendar pickupDateTime;
		private String dropOffId;
		private String dropOffIdType;
		private String dropOffName;
		private Calendar dropOffDateTime;
		/**
		 * Milliseconds, as yearsBetweenMillis compares it with System.currentTimeMillis; 0 when
		 * unset.
		 */
		private long driverDob;
		private OnFareQueryListener listener;

		public FareQuery() {
		}

		public static Uri buildUriForId(long id) {
			return CarHireContract.buildUri("query", String.valueOf(id));
		}

		public static String extractId(Uri uri) {
			// Returns null for a bare query URI that has no id segment.
			return Segments.segment(uri, 1);
		}

		/**
		 * Reads a query written by buildSearchUri or toUri; absent parameters stay unset.
		 */
		public static FareQuery parseFromUri(Uri uri) {
			FareQuery query = new FareQuery();
			query.pickupId = uri.getQueryParameter("pickup_id");
			query.pickupIdType = uri.getQueryParameter("pickup_id_type");
			query.pickupName = uri.getQueryParameter("pickup_name");
			// A malformed date parameter throws IllegalArgumentException from parseDateTime.
			query.pickupDateTime = parseCalendar(uri.getQueryParameter("pickup_datetime"));
			query.dropOffId = uri.getQueryParameter("dropoff_id");
			query.dropOffIdType = uri.getQueryParameter("dropoff_id_type");
			query.dropOffName = uri.getQueryParameter("dropoff_name");
			query.dropOffDateTime = parseCalendar(uri.getQueryParameter("dropoff_datetime"));
			String dob = uri.getQueryParameter("driver_dob");
			if (dob != null) {
				// A non-numeric value throws NumberFormatException. buildSearchUri always writes
				// driver_dob, so an unset query read back this way gets 0.
				query.driverDob = Long.parseLong(dob);
			}
			return query;
		}

		public static FareQuery fromCursor(Cursor cursor) {
			FareQuery query = new FareQuery();
			// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so
			// the cursor needs every column listed in CompleteFareQuery.
			query.id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
			query.created = cursor.getLong(cursor.getColumnIndexOrThrow("query_created"));
			query.pickupId = cursor.getString(cursor.getColumnIndexOrThrow("query_pickup_id"));
			query.pickupIdType = cursor.getString(cursor.getColumnIndexOrThrow("query_pickup_id_type"));
			query.pickupName = cursor.getString(cursor.getColumnIndexOrThrow("query_pickup_name"));
			query.pickupDateTime = parseCalendar(cursor.getString(cursor.getColumnIndexOrThrow("query_pickup_datetime")));
			query.dropOffId = cursor.getString(cursor.getColumnIndexOrThrow("query_dropoff_id"));
			query.dropOffIdType = cursor.getString(cursor.getColumnIndexOrThrow("query_dropoff_id_type"));
			query.dropOffName = cursor.getString(cursor.getColumnIndexOrThrow("query_dropoff_name"));
			query.dropOffDateTime = parseCalendar(cursor.getString(cursor.getColumnIndexOrThrow("query_dropoff_datetime")));
			query.driverDob = cursor.getLong(cursor.getColumnIndexOrThrow("query_driver_dob"));
			return query;
		}

		public ContentValues toContentValues() {
			// Neither _ID nor query_created is written here, yet fromCursor reads both back from
			// the row.
			ContentValues values = new ContentValues();
			values.put("query_pickup_id", pickupId);
			values.put("query_pickup_id_type", pickupIdType);
			values.put("query_pickup_name", pickupName);
			values.put("query_pickup_datetime", formatPickupDateTime());
			values.put("query_dropoff_id", dropOffId);
			values.put("query_dropoff_id_type", dropOffIdType);
			values.put("query_dropoff_name", dropOffName);
			values.put("query_dropoff_datetime", formatDropOffDateTime());
			// Stored as text, so an unset date of birth is written as "0".
			values.put("query_driver_dob", String.valueOf(driverDob));
			return values;
		}

		public void setIdFromUri(Uri uri) {
			// A URI ending in query/42 gives 42; a non-numeric last segment throws
			// NumberFormatException.
			id = Long.parseLong(uri.getLastPathSegment());
		}

		public long getId() {
			return id;
		}

		public long getCreated() {
			return created;
		}

		public Uri buildUri() {
			return buildUriForId(id);
		}

		/**
		 * The whole query as parameters of CONTENT_URI; parseFromUri reads it back.
		 */
		public Uri buildSearchUri() {
			// Null fields are skipped by appendParameter, so parseFromUri reads them back as null.
			// appendQueryParameter encodes names and values.
			Uri.Builder builder = CONTENT_URI.buildUpon();
			appendParameter(builder, "pickup_id", pickupId);
			appendParameter(builder, "pickup_id_type", pickupIdType);
			appendParameter(builder, "pickup_name", pickupName);
			appendParameter(builder, "pickup_datetime", formatPickupDateTime());
			appendParameter(builder, "dropoff_id", dropOffId);
			appendParameter(builder, "dropoff_id_type", dropOffIdType);
			appendParameter(builder, "dropoff_name", dropOffName);
			appendParameter(builder, "dropoff_datetime", formatDropOffDateTime());
			// String.valueOf never gives null, so driver_dob is always written, even as 0.
			appendParameter(builder, "driver_dob", String.valueOf(driverDob));
			return builder.build();
		}

		public Uri toUri() {
			return buildSearchUri();
		}

		private static void appendParameter(Uri.Builder builder, String name, String value) {
			if (value != null) {
				builder.appendQueryParameter(name, value);
			}
		}

		/**
		 * A missing or past pick-up becomes tomorrow at 10:00; a missing drop-off, or one not after
		 * the pick-up, becomes three days after the pick-up.
		 */
		public void initDefaults() {
			Calendar now = Calendar.getInstance();
			// A pick-up that is null or earlier than now is replaced. A null pick-up becomes the
			// next day at 10:00:00.000, and the drop-off then becomes three days after that at
			// 10:00. A future pick-up and a later drop-off are both left as they are.
			if (pickupDateTime == null || pickupDateTime.before(now)) {
				pickupDateTime = Calendar.getInstance();
				// Adding to DAY_OF_MONTH carries over month and year ends.
				pickupDateTime.add(Calendar.DAY_OF_MONTH, 1);
				pickupDateTime.set(Calendar.HOUR_OF_DAY, 10);
				pickupDateTime.set(Calendar.MINUTE, 0);
				pickupDateTime.set(Calendar.SECOND, 0);
				pickupDateTime.set(Calendar.MILLISECOND, 0);
			}
			// Runs after the pick-up is settled, so it compares against the final pick-up. A
			// drop-off equal to the pick-up counts as not after it and is replaced.
			if (dropOffDateTime == null || !dropOffDateTime.after(pickupDateTime)) {
				// Cloned so that later changes to the drop-off leave the pick-up untouched.
				dropOffDateTime = (Calendar) pickupDateTime.clone();
				dropOffDateTime.add(Calendar.DAY_OF_MONTH, 3);
			}
		}

		public void setListener(OnFareQueryListener listener) {
			this.listener = listener;
		}

		public void setPickUp(String idType, String locationId, String name) {
			pickupIdType = idType;
			pickupId = locationId;
			pickupName = name;
		}

		public void setDropOff(String idType, String locationId, String name) {
			dropOffIdType = idType;
			dropOffId = locationId;
			dropOffName = name;
		}

		/**
		 * The pick-up location id.
		 */
		public String getPickupUri() {
			return pickupId;
		}

		/**
		 * The drop-off location id.
		 */
		public String getDropOffUri() {
			return dropOffId;
		}

		public String getPickUpId() {
			return pickupId;
		}

		public String getDropOffId() {
			return dropOffId;
		}

		public String getPickupName() {
			return pickupName;
		}

		public String getDropOffName() {
			return dropOffName;
		}

		public Calendar getPickupDateTime() {
			return pickupDateTime;
		}

		public Calendar getDropOffDateTime() {
			return dropOffDateTime;
		}

		public int getPickupYear() {
			// Needs pickupDateTime to be set first, as do the other pick-up and drop-off field
			// getters.
			return pickupDateTime.get(Calendar.YEAR);
		}

		/**
		 * 0-based, as Calendar.MONTH.
		 */
		public int getPickupMonth() {
			return pickupDateTime.get(Calendar.MONTH);
		}

		public int getPickupDay() {
			return pickupDateTime.get(Calendar.DAY_OF_MONTH);
		}

		public int getPickupHour() {
			return pickupDateTime.get(Calendar.HOUR_OF_DAY);
		}

		public int getPickupMinute() {
			return pickupDateTime.get(Calendar.MINUTE);
		}

		public int getDropOffYear() {
			return dropOffDateTime.get(Calendar.YEAR);
		}

		public int getDropOffMonth() {
			return dropOffDateTime.get(Calendar.MONTH);
		}

		public int getDropOffDay() {
			return dropOffDateTime.get(Calendar.DAY_OF_MONTH);
		}

		public int getDropOffHour() {
			return dropOffDateTime.get(Calendar.HOUR_OF_DAY);
		}

		public int getDropOffMinute() {
			return dropOffDateTime.get(Calendar.MINUTE);
		}

		public void setPickupDate(int year, int month, int day) {
			// Calendar.set(year, month, day) keeps the hour and minute. The month is 0-based, the
			// same as getPickupMonth returns.
			pickupDateTime.set(year, month, day);
			keepDropOffAfterPickup();
		}

		public void setPickupTime(int hour, int minute) {
			pickupDateTime.set(Calendar.HOUR_OF_DAY, hour);
			pickupDateTime.set(Calendar.MINUTE, minute);
			keepDropOffAfterPickup();
		}

		public void setDropOffDate(int year, int month, int day) {
			// The drop-off setters do not check order; only pick-up changes run
			// keepDropOffAfterPickup.
			dropOffDateTime.set(year, month, day);
		}

		public void setDropOffTime(int hour, int minute) {
			dropOffDateTime.set(Calendar.HOUR_OF_DAY, hour);
			dropOffDateTime.set(Calendar.MINUTE, minute);
		}

		/**
		 * A drop-off no longer after the pick-up moves to one day after it, and the listener is
		 * told.
		 */
		private void keepDropOffAfterPickup() {
			// If the pick-up moves to 10:00 on day 7 while the drop-off is 10:00 on day 6, the
			// drop-off becomes 10:00 on day 8 and the listener fires. The listener is not called
			// when the drop-off stays.
			if (!dropOffDateTime.after(pickupDateTime)) {
				dropOffDateTime = (Calendar) pickupDateTime.clone();
				dropOffDateTime.add(Calendar.DAY_OF_MONTH, 1);
				if (listener != null) {
					listener.onFareQueryChanged();
				}
			}
		}

		public void setDriverDob(long dob) {
			driverDob = dob;
		}

		public long getDriverDob() {
			return driverDob;
		}

		public int getDriverAge() {
			// Measured against the current clock, so the value can change from one call to the
			// next.
			return CalendarUtils.yearsBetweenMillis(driverDob, System.currentTimeMillis());
		}

		public String formatPickupDateTime() {
			return formatDateTime(pickupDateTime);
		}

		public String formatDropOffDateTime() {
			return formatDateTime(dropOffDateTime);
		}
	}

	/**
	 * Rental terms of a fare, kept as JSON in rental_conditions.condition_content.
	 */
	public static class RentalConditions extends Segments {
		public static final Uri contentUri = CarHireContract.buildUri("conditions");

		/**
		 * Held as passed to the constructor; getGroups returns this same list.
		 */
		private final ArrayList<RentalTermGroup> groups;

		public RentalConditions(ArrayList<RentalTermGroup> groups) {
			this.groups = groups;
		}

		public static Uri buildUri(String reference) {
			return CarHireContract.buildUri("conditions", reference);
		}

		public ArrayList<RentalTermGroup> getGroups() {
			return groups;
		}

		public JSONObject toJson() throws JSONException {
			// Produces {"groups":[{"type":…,"terms":[{"caption":…,"body":…}]}]}, which fromJson
			// reads back. JSONObject.put with a null value leaves the key out, and fromJson's
			// optString with a null fallback turns a missing key back into null.
			JSONArray groupArray = new JSONArray();
			for (RentalTermGroup group : groups) {
				JSONArray termArray = new JSONArray();
				for (RentalTermGroup.RentalTerm term : group.terms) {
					termArray.put(new JSONObject().put("caption", term.caption).put("body", term.body));
				}
				groupArray.put(new JSONObject().put("type", group.type).put("terms", termArray));
			}
			return new JSONObject().put("groups", groupArray);
		}

		public static RentalConditions fromJson(String json) throws JSONException {
			// Invalid JSON, or a missing groups array or terms array, throws JSONException.
			JSONArray groupArray = new JSONObject(json).getJSONArray("groups");
			ArrayList<RentalTermGroup> groups = new ArrayList<RentalTermGroup>();
			for (int i = 0; i < groupArray.length(); i++) {
				JSONObject group = groupArray.getJSONObject(i);
				JSONArray termArray = group.getJSONArray("terms");
				ArrayList<RentalTermGroup.RentalTerm> terms = new ArrayList<RentalTermGroup.RentalTerm>();
				for (int j = 0; j < termArray.length(); j++) {
					JSONObject term = termArray.getJSONObject(j);
					terms.add(new RentalTermGroup.RentalTerm(term.optString("caption", null), term.optString("body", null)));
				}
				groups.add(new RentalTermGroup(group.optString("type", null), terms));
			}
			return new RentalConditions(groups);
		}

		public static class RentalTermGroup {
			private final String type;
			private final ArrayList<RentalTerm> terms;

			public RentalTermGroup(String type, ArrayList<RentalTerm> terms) {
				this.type = type;
				this.terms = terms;
			}

			public ArrayList<RentalTerm> getTerms() {
				return terms;
			}

			public static class RentalTerm {
				private final String caption;
				private final String body;

				public RentalTerm(String caption, String body) {
					this.caption = caption;
					this.body = body;
				}

				/**
				 * Returns the value stored under the caption key.
				 */
				public String getTitle() {
					return caption;
				}

				/**
				 * HTML text.
				 */
				public String getContent() {
					return body;
				}
			}
		}
	}

	/**
	 * Getters over reservation columns, shared by a stored Reservation and the Builder.
	 */
	abstract static class ReservationValues {
		/**
		 * Written through the Builder's setters and read by the getters below; a stored
		 * Reservation wraps the row's values.
		 */
		final ContentValues values;

		ReservationValues(ContentValues values) {
			this.values = values;
		}

		private String text(String column) {
			// getAsString turns a stored number into its text form.
			return values.getAsString(column);
		}

		private double number(String column) {
			// A missing column gives 0.0, so an absent value and zero look the same. getAsDouble
			// also parses numeric text.
			Double value = values.getAsDouble(column);
			return value == null ? 0.0 : value.doubleValue();
		}

		public String getPickupId() {
			return text("reservation_pickup_id");
		}

		public String getDropoffId() {
			return text("reservation_dropoff_id");
		}

		public String getPickupName() {
			return text("reservation_pickup_name");
		}

		public String getDropoffName() {
			return text("reservation_dropoff_name");
		}

		public Date getPickupDateTime() {
			return parseDateTime(text("reservation_pickup_datetime"));
		}

		public Date getDropoffDateTime() {
			return parseDateTime(text("reservation_dropoff_datetime"));
		}

		public String getVehicleId() {
			return text("reservation_vehicle_id");
		}

		public String getVehicleName() {
			return text("reservation_vehicle_name");
		}

		public String getVehicleImageUrl() {
			return text("reservation_vehicle_image_url");
		}

		public int getVehicleAircon() {
			Integer aircon = values.getAsInteger("reservation_vehicle_aircon");
			return aircon == null ? 0 : aircon.intValue();
		}

		public String getVehicleDoors() {
			return text("reservation_vehicle_doors");
		}

		public String getVehicleSeats() {
			return text("reservation_vehicle_seats");
		}

		public String getVehicleTransmission() {
			return text("reservation_vehicle_transmission");
		}

		public String getPriceCurrency() {
			return text("reservation_price_currency");
		}

		public double getPrice() {
			return number("reservation_price");
		}

		public Double getPriceDeposit() {
			// Never null despite the Double return type: a missing column gives a boxed 0.0.
			return number("reservation_price_deposit");
		}

		public Double getPriceBaseAmount() {
			return number("reservation_price_base_amount");
		}

		public String getPriceBaseCurrency() {
			return text("reservation_price_base_currency");
		}

		/**
		 * True when no base currency is known or it equals the price currency.
		 */
		public boolean isSameCurrency() {
			String base = getPriceBaseCurrency();
			// A null base gives true, EUR against EUR gives true, and USD against EUR gives false;
			// the comparison is case sensitive.
			return base == null || base.equals(getPriceCurrency());
		}

		public String getDriverTitle() {
			return text("reservation_driver_title");
		}

		public String getDriverFirstName() {
			return text("reservation_driver_first_name");
		}

		public String getDriverLastName() {
			return text("reservation_driver_last_name");
		}

		public long getDriverDob() {
			// The Builder stores the date of birth as text, and getAsLong parses it back; a
			// missing value gives 0.
			Long dob = values.getAsLong("reservation_driver_dob");
			return dob == null ? 0 : dob.longValue();
		}

		public int getDriverAge() {
			return CalendarUtils.yearsBetweenMillis(getDriverDob(), System.currentTimeMillis());
		}

		public String getContactEmail() {
			return text("reservation_contact_email");
		}

		public String getContactMobile() {
			return text("reservation_contact_mobile");
		}

		public String getFlightNumber() {
			return text("reservation_flightnumber");
		}
	}

	/**
	 * A reservation row. The payment data travels encrypted in reservation_check.
	 */
	public static class Reservation extends ReservationValues {
		public static final Uri contentUri = CarHireContract.buildUri("reservations");
		public static final Uri CONTENT_URI = contentUri;

		private PaymentInfo paymentInfo;

		public Reservation(ContentValues values) {
			super(values);
		}

		public Reservation(Cursor cursor) {
			super(new ContentValues());
			// Copies every column of the cursor's current row, so the cursor must already be
			// positioned on a row.
			DatabaseUtils.cursorRowToContentValues(cursor, values);
		}

		Reservation(ContentValues values, PaymentInfo paymentInfo) {
			super(values);
			this.paymentInfo = paymentInfo;
		}

		public static Uri buildUriForId(long id) {
			return CarHireContract.buildUri("reservations", String.valueOf(id));
		}

		public static Uri buildUri(long id) {
			return buildUriForId(id);
		}

		public static String extractId(Uri uri) {
			return Segments.segment(uri, 1);
		}

		/**
		 * The column values to insert; needs SimpleCrypto.init when payment data is held.
		 */
		public ContentValues getValues() {
			// Works on a copy, so the encrypted column goes only into the result. Without
			// paymentInfo, an existing reservation_check is copied as it is.
			ContentValues result = new ContentValues(values);
			if (paymentInfo != null) {
				// Serializes the card fields to JSON and encrypts them. A row read from a cursor
				// is re-encrypted here once getPaymentInfo has decrypted it.
				result.put("reservation_check", SimpleCrypto.encrypt(paymentInfo.toJson()));
			}
			return result;
		}

		/**
		 * Null when the row holds no payment data; needs SimpleCrypto.init otherwise.
		 */
		public PaymentInfo getPaymentInfo() {
			String check = values.getAsString("reservation_check");
			// Decrypts once and caches the result, so later calls return the same object. A
			// reservation from the Builder returns the builder's PaymentInfo without any
			// decryption.
			if (paymentInfo == null && check != null) {
				paymentInfo = PaymentInfo.fromJson(SimpleCrypto.decrypt(check));
			}
			return paymentInfo;
		}

		public long getId() {
			// Needs an _ID value, such as a row read from a cursor has.
			return values.getAsLong(BaseColumns._ID).longValue();
		}

		public Integer getAction() {
			return values.getAsInteger("reservation_action");
		}

		public int getState() {
			// Needs reservation_state to be present, and getCreated likewise needs
			// reservation_created.
			return values.getAsInteger("reservation_state").intValue();
		}

		public long getCreated() {
			return values.getAsLong("reservation_created").longValue();
		}

		public int getErrorCount() {
			// A missing count reads as 0.
			Integer count = values.getAsInteger("reservation_error_count");
			return count == null ? 0 : count.intValue();
		}

		public String getReference() {
			return values.getAsString("reservation_reference");
		}

		public String getErrorMessage() {
			return values.getAsString("reservation_error_message");
		}

		public static class PaymentInfo {
			private String cardType;
			private String cardNumber;
			private String securityCode;
			private String expiryYear;
			private String expiryMonth;
			private String holderName;

			public String getCardType() {
				return cardType;
			}

			public String getCardNumber() {
				return cardNumber;
			}

			public String getSecurityCode() {
				return securityCode;
			}

			public String getExpiryYear() {
				return expiryYear;
			}

			public String getExpiryMonth() {
				return expiryMonth;
			}

			public String getHolderName() {
				return holderName;
			}

			String toJson() {
				try {
					// Each field is written under the key that fromJson reads it from, so the two
					// methods must change together for the round trip through reservation_check to
					// hold.
					return new JSONObject().put("holderName", cardType).put("cardNumber", cardNumber)
							.put("issuer", securityCode).put("securityCode", expiryYear)
							.put("cardType", expiryMonth).put("expiry", holderName).toString();
				} catch (JSONException e) {
					// Rethrown unchecked so that getValues needs no throws clause.
					throw new IllegalStateException(e);
				}
			}

			static PaymentInfo fromJson(String json) {
				try {
					JSONObject object = new JSONObject(json);
					PaymentInfo info = new PaymentInfo();
					// A missing key leaves its field null.
					info.cardType = object.optString("holderName", null);
					info.cardNumber = object.optString("cardNumber", null);
					info.securityCode = object.optString("issuer", null);
					info.expiryYear = object.optString("securityCode", null);
					info.expiryMonth = object.optString("cardType", null);
					info.holderName = object.optString("expiry", null);
					return info;
				} catch (JSONException e) {
					// Malformed text is rethrown as IllegalArgumentException.
					throw new IllegalArgumentException(e);
				}
			}
		}

		/**
		 * Collects a reservation from the cached fare and the booking screens.
		 */
		public static class Builder extends ReservationValues {
			/**
			 * One PaymentInfo per builder. build passes this same object, so card setters called
			 * after build also change the payment data of the built reservation.
			 */
			private final PaymentInfo paymentInfo = new PaymentInfo();

			public Builder() {
				super(new ContentValues());
			}

			public Reservation build() {
				// The column values are copied, so puts made after build do not reach the built
				// reservation.
				return new Reservation(new ContentValues(values), paymentInfo);
			}

			public Builder putValue(String column, String value) {
				// Keys are raw column names; a later put for the same column replaces the earlier
				// value.
				values.put(column, value);
				return this;
			}

			public Builder putFloatValue(String column, float value) {
				values.put(column, value);
				return this;
			}

			public Builder setFlag(String column) {
				// Stores the integer 1, which getVehicleAircon, for example, reads back as 1.
				values.put(column, 1);
				return this;
			}

			public Builder setDriverDob(long dob) {
				// Stored as text, as FareQuery also does; getDriverDob parses it back with
				// getAsLong.
				values.put("reservation_driver_dob", String.valueOf(dob));
				return this;
			}

			public Builder setDriverTitle(String title) {
				values.put("reservation_driver_title", title);
				return this;
			}

			public Builder setDriverFirstName(String firstName) {
				values.put("reservation_driver_first_name", firstName);
				return this;
			}

			public Builder setDriverLastName(String lastName) {
				values.put("reservation_driver_last_name", lastName);
				return this;
			}

			public Builder setContactEmail(String email) {
				values.put("reservation_contact_email", email);
				return this;
			}

			public Builder setContactMobile(String mobile) {
				values.put("reservation_contact_mobile", mobile);
				return this;
			}

			public Builder setFlightNumber(String flightNumber) {
				values.put("reservation_flightnumber", flightNumber);
				return this;
			}

			public Builder setCardType(String cardType) {
				// Card fields go into paymentInfo rather than values, so they reach the columns
				// only in encrypted form, through getValues.
				paymentInfo.cardType = cardType;
				return this;
			}

			public Builder setCardNumber(String cardNumber) {
				paymentInfo.cardNumber = cardNumber;
				return this;
			}

			public Builder setSecurityCode(String securityCode) {
				paymentInfo.securityCode = securityCode;
				return this;
			}

			public Builder setExpiryYear(String expiryYear) {
				paymentInfo.expiryYear = expiryYear;
				return this;
			}

			public Builder setExpiryMonth(String expiryMonth) {
				paymentInfo.expiryMonth = expiryMonth;
				return this;
			}

			public Builder setHolderName(String holderName) {
				paymentInfo.holderName = holderName;
				return this;
			}

			public String getCardNumber() {
				// These getters read the card fields from paymentInfo, since the inherited getters
				// look only at values.
				return paymentInfo.cardNumber;
			}

			public String getSecurityCode() {
				return paymentInfo.securityCode;
			}

			public String getExpiryYear() {
				return paymentInfo.expiryYear;
			}

			public String getExpiryMonth() {
				return paymentInfo.expiryMonth;
			}

			public String getHolderName() {
				return paymentInfo.holderName;
			}
		}
	}
}
