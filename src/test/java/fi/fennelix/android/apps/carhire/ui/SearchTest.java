package fi.fennelix.android.apps.carhire.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.Spinner;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.Host;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalCountry;
import fi.fennelix.android.apps.carhire.ui.phone.FaresActivity;
import fi.fennelix.android.apps.carhire.ui.phone.QueryEditorActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.SpiServer;

/** Jobs 4 and 5: edit the query, pick pick-up and drop-off locations, search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The query editor, which the empty fares list opens, for a driver of the given age. */
    private static Host editor(int age) {
        SpiServer.startForApp();
        // A spinner selects as on a device: the listener hears of it when the spinner lays out.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        setAge(age);
        return Host.launch();
    }

    private static void setAge(int age) {
        Calendar dob = Calendar.getInstance();
        // One month more than the age means the birthday passed a month ago: editor(24) stores a
        // driver aged exactly 24.
        dob.add(Calendar.YEAR, -age);
        dob.add(Calendar.MONTH, -1);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("cgw_driver_dob", dob.getTimeInMillis()).commit();
    }

    /** Picks a country, city and location by name in the picker the click opens, then OK. */
    private static void pick(Host host, int field, String... names) {
        host.click(field);
        // Country, city and location in that order; each choice reloads the next list, so the test
        // idles after every selection.
        int[] levels = { R.id.cgw_country, R.id.cgw_city, R.id.cgw_location };
        for (int level = 0; level < levels.length; level++) {
            Spinner spinner = host.view(levels[level]);
            int position = -1;
            for (int i = 0; i < spinner.getCount(); i++) {
                // Column 2 of the picker cursor holds the shown name.
                if (names[level].equals(((Cursor) spinner.getItemAtPosition(i)).getString(2))) {
                    // There is no break, so a repeated name would pick its last row.
                    position = i;
                }
            }
            assertTrue(names[level] + " offered", position >= 0);
            spinner.setSelection(position);
            host.idle();
        }
        host.click(R.id.cgw_ok);
    }

    /** Sets the date (days from now) or time through the dialog the click opens. */
    private static void choose(Host host, int field, int daysOrHour) {
        host.click(field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof DatePickerDialog) {
            Calendar day = Calendar.getInstance();
            // The date is counted in days from today.
            day.add(Calendar.DAY_OF_MONTH, daysOrHour);
            ((DatePickerDialog) dialog).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                    day.get(Calendar.DAY_OF_MONTH));
        } else {
            ((TimePickerDialog) dialog).updateTime(daysOrHour, 0);
        }
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        host.idle();
    }

    @Test
    public void searchForPickedLocationsListsTheMatchingCars() {
        Host host = editor(24);
        pick(host, R.id.cgw_pickup_query, "Finland", "Helsinki", "Helsinki Central Station");
        pick(host, R.id.cgw_dropoff_query, "Finland", "Tampere", "Tampere Airport");
        String screen = host.screen();
        assertTrue(screen, screen.contains("Helsinki Central Station") && screen.contains("Tampere Airport"));
        choose(host, R.id.cgw_pickup_date, 10);
        choose(host, R.id.cgw_dropoff_date, 12);
        host.click(R.id.cgw_search);

        screen = host.screen();
        assertTrue(screen, host.current() instanceof FaresActivity);
        // Driver age 24 is old enough for the two smaller cars but not for the van (25).
        assertTrue(screen, screen.contains("VW Polo") && screen.contains("Ford Focus"));
        assertFalse(screen, screen.contains("VW Transporter"));
    }

    @Test
    public void serverRejectsDropOffBeforePickUpAndUnderAgeDriver() {
        Host host = editor(30);
        pick(host, R.id.cgw_pickup_query, "Sweden", "Stockholm", "Stockholm Arlanda Airport");
        // Pick-up day 5 at 10:00; the drop-off date check passes at 20:00, then the time moves
        // before the pick-up, which only the server checks.
        choose(host, R.id.cgw_pickup_date, 5);
        choose(host, R.id.cgw_dropoff_time, 20);
        choose(host, R.id.cgw_dropoff_date, 5);
        // Same day, and 09:00 is before the 10:00 pick-up.
        choose(host, R.id.cgw_dropoff_time, 9);
        host.click(R.id.cgw_search);
        // The toast carries the server's own message.
        assertEquals("The drop-off must be after the pick-up", ShadowToast.getTextOfLatestToast());

        // The error's search button reopens the editor, which resets the drop-off to after the
        // pick-up; the search now carries the changed age.
        setAge(19);
        // The first click is the error screen's search button, the second the editor's search.
        host.click(R.id.cgw_search).click(R.id.cgw_search);
        assertEquals("The driver must be at least 21 years old", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerReloadingItsListsLeavesNoClosedCursorOrObserverBehind() {
        Host host = editor(30);
        host.click(R.id.cgw_pickup_query);
        // The countries load twice (before and after their refresh); another country reloads the cities.
        Spinner country = host.view(R.id.cgw_country);
        // Position 1 moves away from the first country, which reloads the cities.
        country.setSelection(1);
        host.idle();
        // The activity requeries the cursors it manages when the user comes back to it.
        for (Cursor managed : shadowOf(host.current()).getManagedCursors()) {
            // A managed cursor closed while the lists reload would fail when the activity
            // requeries it.
            assertFalse(managed.isClosed());
        }
        host.click(R.id.cgw_ok);
        // Leaving the picker must unregister its observers of the country list.
        assertTrue(shadowOf(host.current().getContentResolver()).getContentObservers(RentalCountry.CONTENT_URI).isEmpty());
    }

    @Test
    public void faresQueryWithNoCursorOpensTheEditor() {
        Host host = DetailsTest.faresList();
        FaresFragment fares = (FaresFragment) ((FragmentActivity) host.current()).getSupportFragmentManager()
                .findFragmentById(R.id.root_container);
        // A fare cache query the provider cannot run hands back no cursor.
        fares.onQueryResult(1, null, null);
        // A null result must not enter the activity's managed cursors.
        assertFalse(shadowOf(fares.getActivity()).getManagedCursors().contains(null));
        // No fares: the list goes on to the query editor.
        assertTrue(host.idle().screen(), host.current() instanceof QueryEditorActivity);
    }
}
