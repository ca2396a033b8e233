/*
 * Tests the help screen opened from the launched app's menu. It covers the full FAQ list, searches
 * that match, miss or cannot be parsed, and opening a topic picked from search suggestions. Both
 * paths imitate the search dialog. search starts HelpActivity with ACTION_SEARCH and a query.
 * suggestionOpensItsTopic queries the suggestion provider and views the id that comes back.
 */
package fi.fennelix.android.apps.carhire.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.Host;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stubs.SpiServer;

/** Job 10: Help shows the bundled FAQ, searches it and opens a suggested topic. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Set by openHelpFromTheMenu to a host already on the help screen.
     */
    private Host host;

    @Before
    public void openHelpFromTheMenu() {
        SpiServer.startForApp();
        host = Host.launch();
        // Calls the context-item handler directly with a fake item instead of opening a menu.
        host.current().onContextItemSelected(new RoboMenuItem(R.id.cgw_more_help));
        host.idle();
    }

    @Test
    public void listsAndSearchesTheFaq() {
        String all = host.screen();
        assertTrue(all, all.contains("How do I search for a car?") && all.contains("How old must the driver be?"));

        // The term matches the payment question and its answer, but not the search question.
        String found = search("card");
        assertTrue(found, found.contains("How do I pay for the booking?") && found.contains("Enter your card"));
        assertFalse(found, found.contains("How do I search for a car?"));

        String none = search("zebra");
        assertTrue(none, none.contains("zebra"));
        // No question title starting "How " may appear, though the term itself is still shown.
        assertFalse(none, none.contains("How "));
        // Text the full-text query cannot parse shows as an empty list under its term.
        String unparsed = search("\"pay");
        assertTrue(unparsed, unparsed.contains("\"pay"));
        assertFalse(unparsed, unparsed.contains("How "));
    }

    @Test
    public void suggestionOpensItsTopic() {
        // What the search dialog does: ask the provider for suggestions, then view the picked one.
        Cursor suggestions = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CarHireContract.SearchSuggest.contentUri, null, " ? ", new String[] {"Reser"}, null);
        assertEquals(1, suggestions.getCount());
        suggestions.moveToFirst();
        // The suggestion's intent data id is the help row's id, which is appended to the help
        // content URI.
        String id = suggestions.getString(suggestions.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        host.current().startActivity(new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(CarHireContract.Help.contentUri, id))
                .setClass(host.current(), HelpActivity.class));
        String screen = host.idle().screen();
        assertTrue(screen, screen.contains("Where do I find my bookings?") && screen.contains("Open reservations"));
        // Only the picked topic is shown, not the rest of the FAQ.
        assertFalse(screen, screen.contains("How do I pay"));
    }

    /** What the search dialog sends to the searchable activity on submit. */
    private String search(String text) {
        // Each search starts a fresh HelpActivity with the query extra, and idle lets it load and
        // draw before the screen is read.
        host.current().startActivity(new Intent(Intent.ACTION_SEARCH).setClass(host.current(), HelpActivity.class)
                .putExtra(SearchManager.QUERY, text));
        return host.idle().screen();
    }
}
