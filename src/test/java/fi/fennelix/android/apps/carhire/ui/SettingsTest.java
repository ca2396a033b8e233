/*
 * Tests how stored settings reach the app. A new date of birth and currency change the next
 * search's cars and prices. A language change empties the localized country list and reaches the
 * SPI factory. The setup wizard saves country and date of birth, the profile screen shows the
 * stored date, and About opens from the menu. Default shared preferences are the state the tests
 * and app share. launchWithProfile resets the factory's static instance and stores a driver of 30
 * and a query before each launch. choose, menu and countries drive list preferences, menu items
 * and the country provider.
 */
package fi.fennelix.android.apps.carhire.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.Host;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.FareQueryManager;
import fi.fennelix.android.apps.carhire.provider.UserManager;
import fi.fennelix.android.apps.carhire.spi.SpiFactory;
import fi.fennelix.android.apps.carhire.ui.phone.FaresActivity;
import fi.fennelix.android.apps.carhire.ui.phone.SettingsActivity;
import fi.fennelix.android.apps.carhire.ui.phone.UserSetupActivity;
import fi.fennelix.android.apps.carhire.ui.setup.SetupWizCountryActivity;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.SpiServer;

/** Jobs 11-13: settings feed the searches, the setup wizard saves the profile, About opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * These are the default preferences the app reads, so values written here are what it sees.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private Host host;

    /** A driver of 30 with a stored Helsinki query: the app opens on the query editor. */
    @Before
    public void launchWithProfile() {
        SpiServer.startForApp();
        // Each test is a fresh process: the factory must not keep an earlier test's preferences.
        ReflectionHelpers.setStaticField(SpiFactory.class, "instance", null);
        // yearsAgo(30) gives a driver who is 30 today, old enough for the Focus.
        prefs.edit().putLong("cgw_driver_dob", yearsAgo(30)).commit();
        CarHireContract.FareQuery query = new CarHireContract.FareQuery();
        // initDefaults fills the query's other fields; pick-up and drop-off are then set to the
        // same location.
        query.initDefaults();
        query.setPickUp("TJ", "HEL-APT", "Helsinki Airport");
        query.setDropOff("TJ", "HEL-APT", "Helsinki Airport");
        // The query is inserted before launch so the app finds a stored query at start.
        new FareQueryManager(RuntimeEnvironment.getApplication()).insert(query);
        host = Host.launch();
    }

    @After
    public void fakeSpinnersAgain() {
        // Clears the property that some tests set, so later tests get the default spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void dateOfBirthAndCurrencyGoIntoTheNextSearch() {
        // At 30 the driver qualifies for the Focus, which is the baseline for the later check.
        String first = host.click(R.id.cgw_search).screen();
        assertTrue(first, first.contains("Ford Focus"));

        // Back to the editor through the query header, then to Settings through the driver age.
        ListView list = host.view(android.R.id.list);
        // Row 0 is the query header, which leads back to the editor; its id is passed as 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Tapping the driver age opens Settings.
        host.idle().click(R.id.cgw_driver_age);
        SettingsActivity settings = (SettingsActivity) host.current();
        DialogPreference dob = (DialogPreference) settings.findPreference("cgw_driver_dob");
        // performClick with the preference screen opens the preference's dialog as a tap would.
        dob.performClick(settings.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog) dob.getDialog();
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(yearsAgo(22));
        // The date picker is the first child of the dialog's custom view.
        DatePicker picker = (DatePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        picker.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Index 2 of the currency list is the choice the later check expects to show pounds.
        choose(settings, "cgw_currency", 2);
        // Going back returns to the editor, so the next search uses the changed settings.
        host.back();

        // A driver of 22 is too young for the Focus (23); prices come in pounds.
        String next = host.click(R.id.cgw_search).screen();
        assertTrue(next, next.contains("VW Polo") && next.contains("£"));
        assertFalse(next, next.contains("Ford Focus"));
    }

    @Test
    public void languageChangeClearsTheLocalizedLists() {
        // Countries must be cached first, otherwise the zero count checked later would prove
        // nothing.
        assertTrue(countries() > 0);
        menu(R.id.cgw_more_settings);
        SettingsActivity settings = (SettingsActivity) host.current();
        choose(settings, "cgw_language", 2);
        String screen = host.screen();
        assertTrue(screen, screen.contains("Finnish"));
        assertEquals(0, countries());
        // The factory is asked directly to show the language reached the searches, not just the
        // preference.
        assertEquals("fi", SpiFactory.getInstance(settings).getLanguage());
    }

    @Test
    public void wizardWalksItsStepsAndSavesTheProfile() {
        // A spinner reports a selection only when it changes, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Opens the wizard; the first next leaves its opening step.
        menu(R.id.cgw_more_setup_wizard);
        host.click(R.id.cgw_next);
        Spinner country = host.view(R.id.cgw_country);
        // Position 4 in the country list is expected to be the one saved as "FI" below.
        country.setSelection(4);
        host.click(R.id.cgw_next).click(R.id.cgw_date_of_birth);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(1990, Calendar.JUNE, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The last next saves the profile and leaves the wizard for the fares list.
        host.idle().click(R.id.cgw_next);

        assertEquals(FaresActivity.class, host.current().getClass());
        assertEquals("FI", prefs.getString("cgw_DRIVER_COUNTRY", null));
        Calendar saved = Calendar.getInstance();
        saved.setTimeInMillis(prefs.getLong("cgw_driver_dob", 0));
        assertEquals(1990, saved.get(Calendar.YEAR));
        assertEquals(Calendar.JUNE, saved.get(Calendar.MONTH));
        assertEquals(15, saved.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void wizardCountryStepPausedWithAStoredCountryItDoesNotList() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // A stored country that the step does not list.
        prefs.edit().putString("cgw_DRIVER_COUNTRY", "LV").commit();
        // Clears the UserManager singleton so it reads the country just stored.
        ReflectionHelpers.setStaticField(UserManager.class, "instance", null);
        // The step pauses before it is first drawn (the screen goes off as it opens); it shows
        // and so saves the first country.
        Robolectric.buildActivity(SetupWizCountryActivity.class).create().start().resume().pause();
        // On pause the step saves the first listed country in place of the unlisted one.
        assertEquals("AT", prefs.getString("cgw_DRIVER_COUNTRY", null));
    }

    @Test
    public void profileScreenShowsTheStoredDateOfBirth() {
        // Clears the singleton so the profile screen reads the date stored by the setup.
        ReflectionHelpers.setStaticField(UserManager.class, "instance", null);
        host.current().startActivity(new Intent(host.current(), UserSetupActivity.class));
        Button dob = host.idle().view(R.id.cgw_date_of_birth);
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(yearsAgo(30));
        // Checks only that the year appears, so the date's display format does not matter.
        assertTrue(dob.getText().toString(), dob.getText().toString().contains(String.valueOf(born.get(Calendar.YEAR))));
    }

    @Test
    public void aboutOpensFromTheMenu() {
        menu(R.id.cgw_more_about);
        String screen = host.screen();
        assertTrue(screen, screen.contains("About this app") && screen.contains("Service"));
    }

    /** Picks an item of a list preference the way its dialog does. */
    private void choose(SettingsActivity settings, String key, int index) {
        ListPreference preference = (ListPreference) settings.findPreference(key);
        preference.performClick(settings.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog) preference.getDialog();
        // Selects the entry at index, with the same value as position and id.
        dialog.getListView().performItemClick(null, index, index);
        // The click posts the dismissal to the dialog's window, which never runs here.
        dialog.dismiss();
        // Idle lets the change listeners run after the dismissal.
        host.idle();
    }

    private void menu(int item) {
        host.current().onContextItemSelected(new RoboMenuItem(item));
        host.idle();
    }

    /**
     * Counts the rows of the country provider; finally closes the cursor even if counting throws.
     */
    private int countries() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CarHireContract.RentalCountry.contentUri, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private static long yearsAgo(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        // Subtracting one more day makes the age a whole number of years. For example, 30 years
        // and a day back is a day past the 30th birthday, so the age is 30 even if the birthday
        // falls today.
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTimeInMillis();
    }
}
