/*
 * Tests the dashboard and status panel. With no active network the dashboard shows a warning. A
 * connectivity broadcast clears it. The search button opens the query editor with the forward
 * action. The second test adds both fragments into another activity's content view and clicks the
 * added dashboard's search button.
 */
package fi.fennelix.android.apps.carhire.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.Host;
import fi.fennelix.android.apps.carhire.ui.phone.DashboardActivity;
import fi.fennelix.android.apps.carhire.ui.phone.QueryEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stubs.SpiServer;

/** Job 14: the home panels warn about a missing network and start a search. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {

    @Test
    public void connectivityWarningAndDashboardSearch() {
        Application app = RuntimeEnvironment.getApplication();
        SpiServer.startForApp();
        // The date of birth is stored before launch, as in the other tests that search.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("cgw_driver_dob", 315532800000L).commit();
        Host host = Host.launch();
        // With no active network info the device reports no network, so the dashboard opens
        // showing the warning.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        host.current().onContextItemSelected(new RoboMenuItem(R.id.cgw_more_dashboard));
        assertEquals(DashboardActivity.class, host.idle().current().getClass());
        assertTrue(host.screen().contains("No network connection"));

        // The extra says connectivity is present, so the warning must go once idle lets the
        // receivers run.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        assertFalse(host.idle().screen().contains("No network connection"));

        host.click(R.id.cgw_home_btn_search);
        assertEquals(QueryEditorActivity.class, host.current().getClass());
        // The editor is started with the app's forward action, not a plain launch.
        assertEquals("fi.fennelix.android.apps.carhire.intent.action.FORWARD", host.current().getIntent().getAction());
    }

    @Test
    public void dashboardAndStatusPanelGoIntoAContainer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("cgw_driver_dob", 315532800000L).commit();
        SpiServer.startForApp();
        Host host = Host.launch();
        // Opens the dashboard activity only to get a FragmentActivity that can host the added
        // fragments.
        host.current().onContextItemSelected(new RoboMenuItem(R.id.cgw_more_dashboard));
        // Kept in a local so its own view can be searched after the commit.
        Fragment dashboard = new DashboardFragment();
        ((FragmentActivity) host.idle().current()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, dashboard).add(android.R.id.content, new StatusPanelFragment()).commit();
        // Idle runs the committed transaction, so the fragments have views.
        host.idle();

        // Looks the button up in the added fragment's view, so the click goes to that fragment
        // rather than the activity's own dashboard.
        dashboard.getView().findViewById(R.id.cgw_home_btn_search).performClick();
        assertEquals(QueryEditorActivity.class, host.idle().current().getClass());
    }
}
