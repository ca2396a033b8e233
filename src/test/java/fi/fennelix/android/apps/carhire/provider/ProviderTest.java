/*
 * Uses the application's ContentResolver to exercise the content provider: it writes location
 * lists through a parser handler, caches fares under a stored query and queues a reservation built
 * from a fare, and also covers card-data encryption, parcelling of the user profile, the date
 * format, and the help table with its search and suggestions. The xml helper wraps a string in a
 * pull parser for the handlers' applyOperations, and count returns how many rows a URI yields.
 * Each test seeds its own rows and reads them back through URIs built by the contract classes, so
 * the tests do not depend on one another's data.
 */
package fi.fennelix.android.apps.carhire.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.util.Xml;

import fi.fennelix.android.apps.carhire.io.LocalHelpHandler;
import fi.fennelix.android.apps.carhire.model.DateTime;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareCache;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareQuery;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.Help;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalLocation;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.Reservation;
import fi.fennelix.android.apps.carhire.spi.traveljigsaw.PickUpLocationListRSHandler;
import fi.fennelix.android.apps.carhire.util.SimpleCrypto;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** The provider routes the jobs read and write, through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    /** Reaches the provider the manifest declares. */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Feeds the string to a platform pull parser from its start, which is what each handler's
     * applyOperations reads.
     */
    private static XmlPullParser xml(String text) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(text));
        return parser;
    }

    /**
     * Queries with no projection and returns the row count; the finally block closes the cursor
     * even if getCount throws.
     */
    private int count(android.net.Uri uri, String selection) {
        Cursor c = resolver.query(uri, null, selection, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** Job 5; F1: a refresh replaces the locations of its country and city only. */
    @Test
    public void pickUpLocationRefreshReplacesChildrenOfItsCity() throws Exception {
        new PickUpLocationListRSHandler("Spain", "Madrid").applyOperations(
                xml("<R><Location id=\"M1\">Airport</Location><Location id=\"M2\">Centre</Location></R>"), resolver);
        new PickUpLocationListRSHandler("Spain", "Malaga").applyOperations(
                xml("<R><Location id=\"A1\">Port</Location></R>"), resolver);
        // The second Madrid refresh lists only M1, so M2 goes while Malaga's A1 stays: Madrid ends
        // with 1 row, Malaga with 1.
        new PickUpLocationListRSHandler("Spain", "Madrid").applyOperations(
                xml("<R><Location id=\"M1\">Airport</Location></R>"), resolver);

        assertEquals(1, count(RentalLocation.buildChildrenUriFromKeys("TJ", "Spain", "Madrid"), null));
        assertEquals(1, count(RentalLocation.buildChildrenUriFromKeys("TJ", "Spain", "Malaga"), null));
        Cursor c = resolver.query(RentalLocation.buildUri("TJ", "M1"),
                new String[] {"location_name", "location_parent_id"}, null, null, null);
        c.moveToFirst();
        assertEquals("Airport", c.getString(0));
        // The parent id is stored as the joined country and city keys, which splitKeys turns back
        // into the two parts.
        assertArrayEquals(new String[] {"Spain", "Madrid"}, RentalLocation.splitKeys(c.getString(1)));
        c.close();

        // Deleting Malaga's children through a URI built from joined keys leaves only M1 of the
        // two remaining rows.
        resolver.delete(RentalLocation.buildChildrenUri("TJ", RentalLocation.joinKeys("Spain", "Malaga")), null, null);
        assertEquals(1, count(RentalLocation.contentUri, null));

        // Listed again under another city, the location's row is replaced: its term finds it once.
        new PickUpLocationListRSHandler("Spain", "Getafe").applyOperations(
                xml("<R><Location id=\"M1\">Airport</Location></R>"), resolver);
        // The term is lower case while the stored name is capitalised, so this count of 1 also
        // shows the search ignores case.
        assertEquals(1, count(CarHireContract.buildUri("rental_locations", "TJ", "search", "airport"), null));
    }

    /** Jobs 3, 6, 8; F9: the cached fare loads into a booking that is queued with its action. */
    @Test
    public void cachedFareIsQueuedAsReservation() throws Exception {
        FareQuery query = new FareQuery();
        query.initDefaults();
        query.setPickUp("TJ", "M1", "Airport");
        query.setDropOff("TJ", "M2", "Centre");
        // 86400000 ms is one day after the epoch, a value that is easy to check when it comes back
        // from the fare.
        query.setDriverDob(86400000L);
        // Inserting the query gives it the id that fare() writes into each cache row.
        new FareQueryManager(resolver).insert(query);

        resolver.insert(FareCache.contentUri, fare(query, "F1", 120.5, "Fiat"));
        resolver.insert(FareCache.contentUri, fare(query, "F2", 80.0, "Ford"));
        // Sorted by cache_price_amount, F2 at 80.0 comes before F1 at 120.5.
        Cursor c = resolver.query(FareCache.contentUri, new String[] {"cache_fare_id"}, null, null, "cache_price_amount");
        c.moveToFirst();
        assertEquals("F2", c.getString(0));
        c.close();

        ReservationManager manager = new ReservationManager(RuntimeEnvironment.getApplication());
        // Loading the fare's URI fills the builder from the cached row (names, vehicle, price) and
        // from its query (pickup time, driver birth date).
        Reservation.Builder builder = manager.loadReservation(FareCache.buildUri("F1"));
        assertEquals("Airport", builder.getPickupName());
        assertEquals("Centre", builder.getDropoffName());
        assertEquals("Fiat", builder.getVehicleName());
        assertEquals(120.5, builder.getPrice(), 0.001);
        // Both sides are divided by 60000 to compare whole minutes, since the fare row holds the
        // pickup time as a formatted string and seconds may not survive it.
        assertEquals(query.getPickupDateTime().getTime().getTime() / 60000,
                builder.getPickupDateTime().getTime() / 60000);
        assertEquals(86400000L, builder.getDriverDob());

        builder.setDriverTitle("Mr").setDriverFirstName("Ann").setDriverLastName("Lee")
                .setContactEmail("ann@example.com").setContactMobile("123")
                .setCardNumber("4111111111111111").setCardType("VISA");
        manager.insertReservation(builder.build());

        // The queued booking is found by state 10 and must be the only such row.
        c = resolver.query(Reservation.contentUri, null, "reservation_state=10", null, "reservation_created");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        ContentValues values = new ContentValues();
        // The cursor row is copied into ContentValues so the Reservation can be rebuilt from the
        // stored columns, card number included.
        DatabaseUtils.cursorRowToContentValues(c, values);
        c.close();
        Reservation queued = new Reservation(values);
        assertEquals(Integer.valueOf(1), queued.getAction());
        assertEquals("4111111111111111", queued.getPaymentInfo().getCardNumber());
        assertEquals("M1", queued.getPickupId());

        // The card data is sealed afresh each time, and an altered value does not open.
        String sealed = SimpleCrypto.encrypt("4111111111111111");
        // Two encryptions of the same number differ, so each call must seal with fresh random
        // input.
        assertNotEquals(sealed, SimpleCrypto.encrypt("4111111111111111"));
        try {
            // The last character becomes "1" if it was "0" and "0" otherwise, so the value always
            // differs from the sealed one; decrypt must throw CryptoException or fail() ends the
            // test.
            SimpleCrypto.decrypt(sealed.substring(0, sealed.length() - 1) + (sealed.endsWith("0") ? "1" : "0"));
            fail("an altered value was decrypted");
        } catch (SimpleCrypto.CryptoException expected) {
        }
    }

    /** Jobs 2 and 11: a profile read back from a parcel, as an Intent or Bundle carries it; a date prints. */
    @Test
    public void profileComesBackFromAParcelAndADatePrints() {
        UserManager.UserProfile profile = new UserManager.UserProfile();
        profile.setCountryCode("FI");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(profile, 0);
        // The data position must go back to 0 before reading, or readParcelable would start past
        // what was written.
        parcel.setDataPosition(0);
        // The profile class's loader is passed so the parcel can create a UserProfile while
        // reading.
        UserManager.UserProfile read = parcel.readParcelable(UserManager.UserProfile.class.getClassLoader());
        parcel.recycle();
        assertEquals(profile.getCountryCode(), read.getCountryCode());

        // A new DateTime prints as a four-digit year, two-digit month and day, a space, then
        // two-digit hour and minute.
        assertTrue(new DateTime().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    /**
     * Builds one cache row for the given query: pickup M1 and dropoff M2 with the query's own
     * formatted times, and the same amount and EUR currency for both price and base price.
     */
    private static ContentValues fare(FareQuery query, String fareId, double price, String vehicle) {
        ContentValues v = new ContentValues();
        v.put("cache_query_id", query.getId());
        v.put("cache_supplier_id", "TJ");
        v.put("cache_fare_id", fareId);
        v.put("cache_pickup_id", "M1");
        v.put("cache_pickup_name", "Airport");
        v.put("cache_pickup_datetime", query.formatPickupDateTime());
        v.put("cache_dropoff_id", "M2");
        v.put("cache_dropoff_name", "Centre");
        v.put("cache_dropoff_datetime", query.formatDropOffDateTime());
        v.put("cache_price_amount", price);
        v.put("cache_price_base_amount", price);
        v.put("cache_price_currency", "EUR");
        v.put("cache_price_base_currency", "EUR");
        v.put("cache_veh_name", vehicle);
        v.put("cache_veh_group", "C");
        return v;
    }

    /** Job 10: the bundled FAQ import, keyword search, topic and search suggestions. */
    @Test
    public void helpIsSearchedAndSuggested() throws Exception {
        // Imports two FAQ items whose ids are 1 and 2; the first mentions cards in both question
        // and answer.
        new LocalHelpHandler().applyOperations(xml("<faq><item id=\"1\"><q>Paying by card</q><a>Cards are fine.</a></item>"
                + "<item id=\"2\"><q>Fuel</q><a>Full to full.</a></item></faq>"), resolver);

        assertEquals(2, count(Help.contentUri, null));
        // The card keyword matches only item 1, and the count is 1 even though both of its fields
        // mention cards.
        assertEquals(1, count(Help.buildSearchUri("card"), null));
        assertEquals(1, count(Help.buildUriForTopic("2"), null));
        // The prefix goes in as the first selection argument with a null selection, and only the
        // item whose question starts with it is suggested.
        Cursor c = resolver.query(CarHireContract.SearchSuggest.contentUri, null, null, new String[] {"Fu"}, null);
        c.moveToFirst();
        assertEquals("Fuel", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        c.close();
    }
}
