/*
 * Drives the app from its launcher start under Robolectric through the Host helper, checking which
 * activity is current, what the screen shows and what the profile and fare rows hold afterwards.
 * The local SpiServer is started once for the class, and every test first saves an empty profile
 * so that a launch begins as a first run. cacheFares seeds a profile, a stored query and its
 * fetched fares directly through UserManager, FareQueryManager and the SPI, so that a later launch
 * finds them. Dialogs are taken from ShadowDialog.getLatestDialog and their buttons clicked, and
 * host.idle() is called before the next check.
 */
package fi.fennelix.android.apps.carhire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.TextView;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareCache;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareQuery;
import fi.fennelix.android.apps.carhire.provider.FareQueryManager;
import fi.fennelix.android.apps.carhire.provider.UserManager;
import fi.fennelix.android.apps.carhire.spi.SpiFactory;
import fi.fennelix.android.apps.carhire.ui.phone.FaresActivity;
import fi.fennelix.android.apps.carhire.ui.phone.QueryEditorActivity;
import fi.fennelix.android.apps.carhire.ui.phone.ReservationListActivity;
import fi.fennelix.android.apps.carhire.ui.phone.UserSetupActivity;
import fi.fennelix.android.apps.carhire.util.ImageUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.SpiServer;

/** Jobs 1-3: the start from the launcher, the first-run profile and the fares list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The Robolectric application, whose strings, ContentResolver and profile storage every test
     * uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Runs once before any test of the class; the image test calls it again and uses the
        // address() of what it returns.
        SpiServer.startForApp();
    }

    @Before
    public void noProfile() {
        // The profile manager is a process-wide singleton that caches what it loaded.
        UserManager.getInstance().saveProfile(app, new UserManager.UserProfile());
    }

    @Test
    public void firstRunShowsProfileScreenAndClosingWithoutDateEndsTheApp() {
        Host host = Host.launch();
        assertTrue(host.current() instanceof UserSetupActivity);
        assertTrue(host.screen().contains(app.getString(R.string.cgw_firsttime_start_title)));

        // Closing the profile screen with no birth date brings up a warning dialog; its negative
        // button ends the app, so no activity is current afterwards.
        host.click(R.id.cgw_close);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.idle();
        assertNull(host.current());
    }

    @Test
    public void underEighteenIsRefusedAndAnAdultDateOpensTheFares() {
        Host host = Host.launch();
        // Seventeen years before today is refused: a toast shows the too-young text and no profile
        // is saved.
        pickBirthYearsAgo(host, 17);
        assertEquals(app.getString(R.string.cgw_usersetup_error_driver_too_young), ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().hasProfile(app));

        // Thirty years back is accepted and saves the profile, so closing the screen moves on to
        // the fares list.
        pickBirthYearsAgo(host, 30);
        assertTrue(UserManager.getInstance().hasProfile(app));
        host.click(R.id.cgw_close);
        // No fares cached yet: the fares list goes on to the query editor.
        assertTrue(host.current() instanceof QueryEditorActivity);
    }

    @Test
    public void savedProfileOpensCachedFaresByPriceUnderTheirQuery() throws Exception {
        cacheFares();
        ContentValues cheapest = new ContentValues();
        // Giving one vehicle a price of 1.0 makes it the cheapest row, so a list sorted by price
        // must show it before the other vehicle.
        cheapest.put("cache_price_amount", 1.0);
        app.getContentResolver().update(FareCache.contentUri, cheapest, "cache_veh_name=?", new String[] {"Ford Focus"});

        Host host = Host.launch();
        assertTrue(host.current() instanceof FaresActivity);
        assertEquals("Helsinki Airport", ((TextView) host.view(R.id.cgw_pickup_line1)).getText().toString());
        assertEquals("Tampere Airport", ((TextView) host.view(R.id.cgw_dropoff_line1)).getText().toString());
        String screen = host.screen();
        int focus = screen.indexOf("Ford Focus"), polo = screen.indexOf("VW Polo");
        // focus > 0 also proves the name is present, and the whole screen text is the failure
        // message so a wrong order can be read off it.
        assertTrue(screen, focus > 0 && focus < polo);

        host.click(R.id.cgw_menu_reservations);
        assertTrue(host.current() instanceof ReservationListActivity);
    }

    @Test
    public void queryOlderThanAnHourIsRunAgainWhenTheUserSaysYes() throws Exception {
        cacheFares();
        ContentValues old = new ContentValues();
        // Two hours is 2 * 3600000 = 7200000 ms back; with a null selection, every stored query
        // row gets this creation time.
        old.put("query_created", System.currentTimeMillis() - 2 * 3600000L);
        app.getContentResolver().update(FareQuery.CONTENT_URI, old, null, null);

        Host host = Host.launch();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The positive button of the prompt shown at launch runs the search again.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        // A rerun query must have been created less than 60000 ms (one minute) ago, which the
        // two-hour-old row cannot satisfy.
        assertTrue(System.currentTimeMillis() - new FareQueryManager(app).getLatestQuery().getCreated() < 60000L);
        assertTrue(host.screen().contains("VW Polo"));
    }

    /** The fares' vehicle images: a missing one frees its connection; the date is read in any locale. */
    @Test
    public void imageDownloadsFreeTheirConnectionsAndReadTheirDate() throws Exception {
        String images = SpiServer.startForApp().address() + "/img/";
        Locale locale = Locale.getDefault();
        // Switching to a Finnish default locale checks that the Last-Modified date is read
        // whatever the device locale.
        Locale.setDefault(new Locale("fi", "FI"));
        // Clearing the cached format means no format built under the earlier locale can be reused
        // for the downloads below.
        ReflectionHelpers.setStaticField(ImageUtils.class, "lastModifiedFormat", null);
        // The downloads run on their own thread, and get with a 20-second limit turns a download
        // blocked on unreleased connections into a timeout failure instead of a hung test.
        ExecutorService downloads = Executors.newSingleThreadExecutor();
        try {
            ImageUtils.ExpiringBitmap image = downloads.submit(() -> {
                // Three requests for a missing image come first, so that the final request only
                // succeeds if each failed request released its connection.
                for (int i = 0; i < 3; i++) {
                    ImageUtils.downloadBitmap(images + "missing.png");
                }
                return ImageUtils.downloadBitmap(images + "ecmr.png");
            }).get(20, TimeUnit.SECONDS);
            assertNotNull(image.bitmap);
            assertNotNull(image.lastModified);
        } finally {
            // The finally block restores the original locale and stops the executor even when an
            // assertion or the timeout fails.
            downloads.shutdownNow();
            Locale.setDefault(locale);
        }
    }

    /** A saved profile and the fares of a search, as a FareSearchService run leaves them. */
    private void cacheFares() throws Exception {
        Calendar dob = Calendar.getInstance();
        dob.add(Calendar.YEAR, -30);
        UserManager.UserProfile profile = new UserManager.UserProfile();
        // A birth date thirty years back makes the profile an adult one, so the launch skips the
        // profile screen.
        profile.setDateOfBirth(dob.getTimeInMillis());
        UserManager.getInstance().saveProfile(app, profile);

        FareQuery query = new FareQuery();
        query.setPickUp("TJ", "HEL-APT", "Helsinki Airport");
        query.setDropOff("TJ", "TMP-APT", "Tampere Airport");
        query.initDefaults();
        query.setDriverDob(dob.getTimeInMillis());
        // The query is inserted before the fetch; cached fare rows carry the id of their query in
        // cache_query_id, as ProviderTest's fare() fills it.
        new FareQueryManager(app).insert(query);
        SpiFactory.getInstance(app).getSpi().fetchFares(query);
    }

    private static void pickBirthYearsAgo(Host host, int years) {
        host.click(R.id.cgw_date_of_birth);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        // Sets the picker to today's month and day in the year that is the given number of years
        // back, for example the current year minus 17.
        picker.updateDate(date.get(Calendar.YEAR) - years, date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive click lets the screen handle the chosen date before the caller
        // checks the toast or the saved profile.
        host.idle();
    }
}
