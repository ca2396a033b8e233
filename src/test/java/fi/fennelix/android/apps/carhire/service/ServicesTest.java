/*
 * Starts the app's intent services the way their callers do, through ServiceHelper, IntentUtils or
 * a search Intent, and checks the status codes reported to a shared ResultReceiver and the
 * provider rows the services leave. setUp starts the local SpiServer, clears the SpiFactory
 * singleton so the SPI is built anew, and then runs what the app start queued. Each test calls
 * runStarted after its starts so the services have finished before any count or row is read. The
 * receiver records each status as text, so a test compares the whole sequence of reports as one
 * string.
 */
package fi.fennelix.android.apps.carhire.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import fi.fennelix.android.apps.carhire.Host;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffCity;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffCountry;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffLocation;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareCache;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareQuery;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.Help;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.PaymentMethod;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalCity;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalConditions;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalCountry;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalLocation;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.Reservation;
import fi.fennelix.android.apps.carhire.provider.ReservationManager;
import fi.fennelix.android.apps.carhire.spi.SpiFactory;
import fi.fennelix.android.apps.carhire.util.IntentUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.SpiServer;

/** The intent services, started as their callers start them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds each reported status in arrival order, as the number alone or, for an error, as "2 "
     * followed by the message.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * With a null handler, a ResultReceiver calls onReceiveResult directly on the thread that
     * sends the result.
     */
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int code, Bundle data) {
            // An error with the text "X" is recorded as "2 X"; any other code is recorded as its
            // number.
            results.add(code == ServiceHelper.STATUS_ERROR ? "2 " + data.getString(Intent.EXTRA_TEXT) : "" + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        SpiServer.startForApp();
        // Clearing the factory's static instance makes the next getInstance build a new SPI after
        // the server has started.
        ReflectionHelpers.setStaticField(SpiFactory.class, "instance", null);
        runStarted(); // what the app's start asked for
    }

    @Test
    public void appStartLoadsTheBundledFaqOnceAndLocations() throws Exception {
        // The app start left 5 FAQ rows and the HEL-APT location before the test does anything.
        assertEquals(5, count(Help.contentUri));
        assertEquals(1, count(RentalLocation.buildUri("TJ", "HEL-APT")));
        app.getContentResolver().delete(Help.contentUri, null, null);
        ServiceHelper.startHelpService(app);
        runStarted();
        // A second help service run after the rows are deleted imports nothing, so the bundled FAQ
        // loads only once.
        assertEquals(0, count(Help.contentUri));
    }

    @Test
    public void syncActionsReportAndLeaveTheRowsThePickersRead() throws Exception {
        ServiceHelper.startUpdatePickupCountries(app, receiver);
        ServiceHelper.startUpdatePickupCities(app, "TJ", "Finland", receiver);
        ServiceHelper.startUpdatePickupLocations(app, "TJ", "Finland", "Helsinki", receiver);
        ServiceHelper.startUpdateDropOffCountries(app, "TJ", "HEL-APT", receiver);
        ServiceHelper.startUpdateDropOffCities(app, "TJ", "Finland", "HEL-APT", receiver);
        ServiceHelper.startUpdateDropOffLocations(app, "TJ", "Finland", "Helsinki", "HEL-APT", receiver);
        ServiceHelper.startConditionsSync(app, receiver, "HEL-APT");
        // This start passes no receiver, so it adds nothing to the results list.
        app.startService(IntentUtils.createPaymentMethodsIntent(app, "HEL-APT"));
        runStarted();

        // Seven starts carry the receiver and each reports 1 and then 3, which gives 14 entries in
        // the order the starts were made.
        assertEquals("[1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3]", results.toString());
        assertEquals(2, count(RentalCountry.buildUriForKey("TJ")));
        assertEquals(2, count(RentalCity.buildChildrenUri("TJ", "Finland")));
        assertEquals(2, count(RentalLocation.buildChildrenUriFromKeys("TJ", "Finland", "Helsinki")));
        assertEquals(1, count(DropOffCountry.buildUriForPair("TJ", "HEL-APT")));
        assertEquals(2, count(DropOffCity.buildUriWithKey("TJ", "Finland", "HEL-APT")));
        assertEquals(2, count(DropOffLocation.buildUriWithKeys("TJ", "Finland", "Helsinki", "HEL-APT")));
        assertEquals(2, count(PaymentMethod.buildUriForPair("TJ", "HEL-APT")));
        assertEquals(1, count(RentalConditions.buildUri("HEL-APT")));
    }

    @Test
    public void searchFillsTheFaresAndAnSpiErrorReportsTheServersText() throws Exception {
        search(30);
        assertEquals("[1, 3]", results.toString());
        // A 30-year-old driver may hire all three vehicles, while SpiTest's 24-year-old gets two.
        assertEquals(3, count(FareCache.contentUri));

        results.clear();
        search(19);
        // An age of 19 still reports 1 first, then the error with the server's own message.
        assertEquals("[1, 2 The driver must be at least 21 years old]", results.toString());
    }

    @Test
    public void queuedReservationsEndWithTheirReferenceOrTheServersError() throws Exception {
        search(30);
        ReservationManager manager = new ReservationManager(app);
        // Both bookings are built from the first cached fare, so they differ only by card number.
        Uri fare = FareCache.buildUri(row(FareCache.contentUri, "cache_fare_id"));
        Uri good = manager.insertReservation(booking(manager.loadReservation(fare), "4111111111111111"));
        Uri bad = manager.insertReservation(booking(manager.loadReservation(fare), "4111111111111112"));
        // Inserting a reservation queues it, and runStarted lets its sending run.
        runStarted();

        // The projection is a SQL expression joining the state and the first four characters of
        // the reference into one string.
        assertEquals("20 STUB", row(good, "reservation_state || ' ' || substr(reservation_reference, 1, 4)"));
        assertEquals("22 CARD_NUMBER", row(bad, "reservation_state || ' ' || reservation_error_code"));
    }

    /** A search as the fares list starts it: the query in the data URI. */
    private void search(int driverAge) throws Exception {
        FareQuery query = new FareQuery();
        query.initDefaults();
        query.setPickUp("id", "HEL-APT", "HEL-APT");
        query.setDropOff("id", "HEL-CTR", "HEL-CTR");
        query.setDriverDob(yearsAgo(driverAge));
        // The query travels in the Intent's data URI, as the fares list starts the search, and the
        // receiver goes in the statusReceiver extra.
        Intent intent = new Intent(Intent.ACTION_SEARCH, query.buildSearchUri());
        intent.putExtra("statusReceiver", receiver);
        // setClass names FareSearchService explicitly, so only that service receives the search
        // action.
        app.startService(intent.setClass(app, FareSearchService.class));
        runStarted();
    }

    /** The booking screens' part: driver, contact and card (fields as the payment page writes them). */
    private static Reservation booking(Reservation.Builder builder, String cardNumber) {
        // An expiry two years after the current year is never already past, whenever the test
        // runs.
        String expiryYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2);
        return builder.setDriverTitle("Ms").setDriverFirstName("Anna").setDriverLastName("Virtanen")
                .setContactEmail("anna@example.com").setContactMobile("+358401234567")
                .setCardType("VI").setCardNumber(cardNumber).setSecurityCode("123")
                .setExpiryYear(expiryYear).setExpiryMonth("6").setHolderName("Anna Virtanen")
                .build();
    }

    private static long yearsAgo(int years) {
        Calendar dob = Calendar.getInstance();
        dob.add(Calendar.YEAR, -years);
        // Going back one more day puts the birthday just behind the driver, so 19 gives exactly 19
        // full years and not 18.
        dob.add(Calendar.DAY_OF_MONTH, -1);
        return dob.getTimeInMillis();
    }

    /** Runs each started service the way the platform would, one intent at a time. */
    private void runStarted() {
        new Host().idle();
    }

    /**
     * try-with-resources closes the cursor after the count is read.
     */
    private int count(Uri uri) {
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private String row(Uri uri, String column) {
        // The column may be a SQL expression; moveToFirst must succeed, with the URI as the
        // failure message, before the first column of the first row is returned.
        try (Cursor cursor = app.getContentResolver().query(uri, new String[] {column}, null, null, null)) {
            assertTrue(uri.toString(), cursor.moveToFirst());
            return cursor.getString(0);
        }
    }
}
