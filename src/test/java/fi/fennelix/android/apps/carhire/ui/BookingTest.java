/*
 * Drives the booking form in Robolectric from an opened fare, past the conditions, and checks
 * three outcomes of the same form. A completed booking is listed with its reference, an empty
 * first name brings up a dialog that returns to the first page, and a card the server refuses
 * shows the server's message on the reservation screen. Every test starts from openTheBooking,
 * which reuses DetailsTest's static helpers. Every test fills the form through book, which varies
 * only the first name and the card security code.
 */
package fi.fennelix.android.apps.carhire.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.Host;
import fi.fennelix.android.apps.carhire.ui.phone.FareBookingActivity;
import fi.fennelix.android.apps.carhire.ui.phone.ReservationActivity;
import fi.fennelix.android.apps.carhire.ui.phone.ReservationListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8 and 9: booking a fare, its validation, and the reservations it leaves. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * Set by openTheBooking and used by every helper and test, which all act on its current
     * activity.
     */
    private Host host;

    @Before
    public void openTheBooking() {
        // Chains the fares list, the first fare, book and agree, so each test begins on the
        // booking form's first page.
        host = DetailsTest.openFirstFare(DetailsTest.faresList()).click(R.id.cgw_book).click(R.id.cgw_agree);
    }

    private void type(int id, String text) {
        ((EditText) host.view(id)).setText(text);
    }

    private void pick(int id, int position) {
        Spinner spinner = host.view(id);
        // Opening the spinner before selecting mimics a tap, and idle lets the selection callbacks
        // run before the next field.
        spinner.performClick();
        spinner.setSelection(position);
        host.idle();
    }

    /** Fills the five pages (next year's December, a Visa test number) and presses reserve. */
    private void book(String firstName, String ccv) {
        type(R.id.cgw_first_name, firstName);
        type(R.id.cgw_last_name, "Driver");
        // Leaves the driver page; the first and last names are its only fields filled here.
        host.click(R.id.cgw_next);
        type(R.id.cgw_email, "ann@example.com");
        type(R.id.cgw_mobile, "+358401234567");
        // The second press passes a page this booking leaves as it is.
        host.click(R.id.cgw_next).click(R.id.cgw_next);
        type(R.id.cgw_card_number, "4111111111111111");
        type(R.id.cgw_card_holder_name, "Ann Driver");
        type(R.id.cgw_card_ccv, ccv);
        pick(R.id.cgw_card_month, 11);
        pick(R.id.cgw_card_year, 1);
        // The first press leaves the card page and the second submits, so validation and the
        // server's answer both follow from here.
        host.click(R.id.cgw_next).click(R.id.cgw_next);
    }

    @Test
    public void bookedFareIsListedWithItsReference() {
        book("Ann", "123");
        // After a successful booking, close leads to the reservations list.
        host.click(R.id.cgw_close);
        String screen = host.screen();
        assertTrue(screen, host.current() instanceof ReservationListActivity);
        // The reference text is the one the server started for the app returns.
        assertTrue(screen, screen.contains("Reserved, reference STUB"));
    }

    @Test
    public void emptyFirstNameGoesBackToTheDriverPage() {
        book("", "123");
        // The latest dialog is the validation error raised on submit.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        assertTrue(host.current() instanceof FareBookingActivity);
        // Page 0 of the pager is the driver page, where the first name is typed.
        assertEquals(0, ((ViewPager) host.view(R.id.cgw_pager)).getCurrentItem());
    }

    @Test
    public void cardTheServerRefusesFailsWithItsMessage() {
        // A two-digit code gets past the form, so the booking is submitted and only the server
        // rejects it.
        book("Ann", "12");
        host.click(R.id.cgw_close);
        ListView list = host.view(android.R.id.list);
        // Passes position and item id together as a tap does, opening row 0's reservation.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        host.idle();
        String screen = host.screen();
        assertTrue(screen, host.current() instanceof ReservationActivity);
        assertTrue(screen, screen.contains("Failed") && screen.contains("The card security code is not valid"));
    }
}
