/*
 * Covers the fare details screen with its extras, conditions and provider, and the route from book
 * through the conditions screen. Declining returns to the details and agreeing goes on to booking.
 * A cached fare over an hour old brings up a dialog that returns to the fares list. A fare load
 * that finishes after a details screen closes leaves the app on the open details screen. The
 * static helpers faresList and openFirstFare build the path to a fare and are also used by
 * BookingTest.
 */
package fi.fennelix.android.apps.carhire.ui;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.Host;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareCache;
import fi.fennelix.android.apps.carhire.ui.phone.AgreeConditionsActivity;
import fi.fennelix.android.apps.carhire.ui.phone.FareBookingActivity;
import fi.fennelix.android.apps.carhire.ui.phone.FareDetailsActivity;
import fi.fennelix.android.apps.carhire.ui.phone.FaresActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.SpiServer;

/** Jobs 6 and 7: a fare's details with extras and conditions, agreeing to them, fare expiry. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /** The fares list of a search from the first location the picker offers, by a driver born 1980. */
    static Host faresList() {
        // The server has to be running before the launch so the search returns fares.
        SpiServer.startForApp();
        // The date of birth is stored before the search starts because the search uses the
        // driver's age.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("cgw_driver_dob", 315532800000L).commit();
        // The empty fares list opens the editor; the picked location is the drop-off as well.
        return Host.launch().click(R.id.cgw_pickup_query).click(R.id.cgw_ok).click(R.id.cgw_search);
    }

    /** Opens the first fare of the list (row 0 is the query header). */
    static Host openFirstFare(Host host) {
        // Passes the child view, position and item id together, as a real tap does.
        ListView list = host.view(android.R.id.list);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // Returns the host after idling so callers can chain calls on the details screen.
        return host.idle();
    }

    @Test
    public void fareShowsExtrasAndConditionsAndBooksOnAgreeing() {
        Host host = openFirstFare(faresList());
        String screen = host.screen();
        assertTrue(screen, host.current() instanceof FareDetailsActivity);
        assertTrue(screen, screen.contains("Details") && screen.contains("Conditions") && screen.contains("Provider"));
        assertTrue(screen, screen.contains("GPS") && screen.contains("Child seat"));
        assertTrue(screen, screen.contains("Fuel") && screen.contains("Collision damage"));

        // Book first shows the conditions for agreement, with the fuel condition among them.
        host.click(R.id.cgw_book);
        assertTrue(host.current() instanceof AgreeConditionsActivity);
        assertTrue(host.screen(), host.screen().contains("Fuel"));
        // Declining must return to the details rather than leave the fare.
        host.click(R.id.cgw_decline);
        assertTrue(host.current() instanceof FareDetailsActivity);

        // Book again and agree this time, which must reach the booking form.
        host.click(R.id.cgw_book).click(R.id.cgw_agree);
        assertTrue(host.screen(), host.current() instanceof FareBookingActivity);
    }

    @Test
    public void fareOverAnHourOldIsReported() {
        Host host = faresList();
        ContentValues old = new ContentValues();
        // Two hours in milliseconds (2 × 3,600,000 = 7,200,000) puts the cache past the one-hour
        // limit.
        old.put("cache_created", System.currentTimeMillis() - 2 * 3600000L);
        // With a null selection the update applies to every row of the fare cache.
        host.current().getContentResolver().update(FareCache.contentUri, old, null, null);
        openFirstFare(host);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's positive button leads back to the fares list.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        assertTrue(host.screen(), host.current() instanceof FaresActivity);
    }

    @Test
    public void fareLoadedAfterTheDetailsCloseIsDropped() {
        Host host = openFirstFare(faresList());
        // Reuses the open screen's intent so the second details screen loads the same fare.
        Intent fare = host.current().getIntent();
        // Coming back to the details loads the fare again; the user leaves before it arrives.
        ActivityController<FareDetailsActivity> details = Robolectric.buildActivity(FareDetailsActivity.class, fare).setup();
        // The pause and resume starts a reload; the screen is then destroyed before idle lets that
        // load finish.
        details.pause().resume().pause().stop().destroy();
        // Idling delivers the late load, and the app must still show the first details screen.
        assertTrue(host.idle().current() instanceof FareDetailsActivity);
    }
}
