/*
 * Calls the CarHireSpi from SpiFactory directly against the local SpiServer and checks the
 * provider rows each operation writes, the error text and codes it throws, and which default
 * credentials copied affiliate metadata picks. The server starts once before the application, and
 * setUp takes the resolver and the SPI for each test. column reads one column of a URI's rows
 * sorted by that same column, so expected lists are in ascending order. query stores a FareQuery
 * and takes its id from the inserted URI before fetchFares, while reservation builds a booking
 * from raw column values and builder setters instead of from a cached fare.
 */
package fi.fennelix.android.apps.carhire.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffCity;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffCountry;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffLocation;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareCache;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareExtra;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareQuery;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.PaymentMethod;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalCity;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalConditions;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalCountry;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalLocation;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.Reservation;
import fi.fennelix.android.apps.carhire.spi.traveljigsaw.AffiliateMetadataLoader.AffiliateMetadata;
import fi.fennelix.android.apps.carhire.spi.traveljigsaw.AffiliateMetadataLoader.AffiliateMetadata.Credentials;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.SpiServer;

/** The SPI client against the stand-in service: each operation's rows in the provider, errors. */
@RunWith(RobolectricTestRunner.class)
public class SpiTest {

    private ContentResolver resolver;
    private CarHireSpi spi;

    /** Before the application starts, so its IP lookup goes to the stand-in too. */
    @BeforeClass
    public static void startServer() {
        SpiServer.startForApp();
    }

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The SPI comes from the factory, as the app's services obtain it.
        spi = SpiFactory.getInstance(RuntimeEnvironment.getApplication()).getSpi();
    }

    @Test
    public void pickUpListsFillTheProvider() throws Exception {
        // updateAll fills the countries, but the cities and locations of one country or city each
        // need their own call.
        spi.updateAll();
        spi.updatePickupCities("Sweden");
        spi.updatePickupLocations("Sweden", "Malmo");

        // Both countries appear in name order because column() sorts by the column it reads.
        assertEquals("[Finland, Sweden]", column(RentalCountry.contentUri, "rental_country_name").toString());
        assertEquals("[Malmo, Stockholm]", column(RentalCity.buildCountryUri("TJ", "Sweden"), "rental_city_name").toString());
        // The reply names no charset; the name is read as the XML says (UTF-8).
        assertEquals("[Malmö Central Station]",
                column(RentalLocation.buildChildrenUriFromKeys("TJ", "Sweden", "Malmo"), "location_name").toString());
    }

    @Test
    public void dropOffListsFillTheProvider() throws Exception {
        // Every drop-off level is asked for relative to the same pickup, HEL-APT.
        spi.updateDropOffCountries("HEL-APT");
        spi.updateDropOffCities("Finland", "HEL-APT");
        spi.updateDropOffLocations("Finland", "Helsinki", "HEL-APT");

        assertEquals("[Finland]", column(DropOffCountry.buildUriForPair("TJ", "HEL-APT"), "drop_off_country_name").toString());
        assertEquals("[Helsinki, Tampere]",
                column(DropOffCity.buildUriWithKey("TJ", "Finland", "HEL-APT"), "drop_off_city_name").toString());
        assertEquals("[Helsinki Airport, Helsinki Central Station]",
                column(DropOffLocation.buildUriWithKeys("TJ", "Finland", "Helsinki", "HEL-APT"), "dropoff_location_name").toString());
    }

    @Test
    public void paymentMethodsExtrasAndTermsFillTheProvider() throws Exception {
        // The same fare id is used for the extras request and for the FareExtra URI that reads
        // them back.
        String fareId = "ECMR.HEL-APT.HEL-CTR.203005011000.203005031000";
        spi.updatePaymentMethods("HEL-APT");
        spi.updateFareExtras(fareId);
        spi.updateRentalDetails("HEL-APT");

        assertEquals("[MasterCard, Visa]", column(PaymentMethod.buildUriForPair("TJ", "HEL-APT"), "pm_name").toString());
        // Adding a method code to the pair URI narrows the list to that one method.
        assertEquals("[Visa]", column(PaymentMethod.buildUri("TJ", "HEL-APT", "VI"), "pm_name").toString());
        assertEquals("[Child seat, GPS]", column(FareExtra.buildUri("TJ", fareId), "extra_name").toString());
        List<String> conditions = column(RentalConditions.buildUri("HEL-APT"), "condition_content");
        // The whole list is the failure message, and the first condition row must contain the fuel
        // rule.
        assertTrue(conditions.toString(), conditions.get(0).contains("Full to full"));
    }

    @Test
    public void searchPricesTheFaresTheDriverMayHire() throws Exception {
        spi.fetchFares(query("HEL-APT", "HEL-CTR", 24));

        // Three days at the daily rate plus the one-way fee; the van needs a driver of 25.
        assertEquals("[CDAR 196.0, ECMR 145.0]", column(FareCache.contentUri, "cache_veh_group || ' ' || cache_price_amount").toString());
    }

    @Test
    public void searchErrorsComeBackAsTheServersText() throws Exception {
        // The same location at both ends with a 19-year-old fails on age; an unknown drop-off
        // fails with the server's location message.
        assertEquals("The driver must be at least 21 years old", searchError(query("HEL-APT", "HEL-APT", 19)));
        assertEquals("Unknown location NOWHERE", searchError(query("HEL-APT", "NOWHERE", 30)));
    }

    @Test
    public void bookingGivesAReferenceAndABadCardTheServersCode() throws Exception {
        assertTrue(spi.createBooking(reservation("4111111111111111")).startsWith("STUB"));
        try {
            spi.createBooking(reservation("4111111111111112"));
            fail("booked with a bad card number");
        } catch (SpiException e) {
            // A rejected card comes back as an SpiException whose code is the one the server sent.
            assertEquals("CARD_NUMBER", e.getCode());
        }
    }

    /** Metadata copied as the factory copies it keeps a default when no "en" credentials are given. */
    @Test
    public void copiedMetadataChoosesDefaultCredentials() throws Exception {
        // The metadata holds only "fi" credentials and is copied twice, so the default must come
        // from them.
        AffiliateMetadata copy = new AffiliateMetadata(new AffiliateMetadata(new Credentials("fi", "127.0.0.1", "user", "secret")));
        assertEquals("fi", copy.getDefaultCredentials().getLanguage());
    }

    /**
     * fail() throws an AssertionError, which is not an Exception and so escapes the catch and
     * fails the test; the return after it only satisfies the compiler.
     */
    private String searchError(FareQuery query) {
        try {
            spi.fetchFares(query);
            fail("no error for " + query.getDropOffId());
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /** Tomorrow 10:00 to three days later, stored as FareSearchService stores it. */
    private FareQuery query(String pickupId, String dropOffId, int driverAge) {
        FareQuery query = new FareQuery();
        query.initDefaults();
        query.setPickUp("id", pickupId, pickupId);
        query.setDropOff("id", dropOffId, dropOffId);
        query.setDriverDob(yearsAgo(driverAge));
        // Storing the query first and taking its id from the returned URI gives the fetched fares
        // a query to belong to.
        query.setIdFromUri(resolver.insert(FareQuery.CONTENT_URI, query.toContentValues()));
        return query;
    }

    private static Reservation reservation(String cardNumber) {
        String expiryYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2);
        // Pickup, dropoff, times and vehicle are set as raw column values; the vehicle id is the
        // fare id the extras test uses.
        return new Reservation.Builder()
                .putValue("reservation_pickup_id", "HEL-APT")
                .putValue("reservation_dropoff_id", "HEL-CTR")
                .putValue("reservation_pickup_datetime", "2030-05-01T10:00")
                .putValue("reservation_dropoff_datetime", "2030-05-03T10:00")
                .putValue("reservation_vehicle_id", "ECMR.HEL-APT.HEL-CTR.203005011000.203005031000")
                .setDriverDob(yearsAgo(30)).setDriverTitle("Ms").setDriverFirstName("Anna").setDriverLastName("Virtanen")
                .setContactEmail("anna@example.com").setContactMobile("+358401234567")
                .setCardType("VI").setCardNumber(cardNumber).setSecurityCode("123")
                .setExpiryYear(expiryYear).setExpiryMonth("6").setHolderName("Anna Virtanen")
                .build();
    }

    private static long yearsAgo(int years) {
        Calendar dob = Calendar.getInstance();
        dob.add(Calendar.YEAR, -years);
        // The extra day makes the age exact, so 24 gives a driver of 24 full years: over 21 but
        // under the van's 25.
        dob.add(Calendar.DAY_OF_MONTH, -1);
        return dob.getTimeInMillis();
    }

    private List<String> column(Uri uri, String column) {
        List<String> values = new ArrayList<>();
        // The column name doubles as the sort order, which keeps the returned lists in ascending
        // order.
        try (Cursor cursor = resolver.query(uri, new String[] {column}, null, null, column)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
