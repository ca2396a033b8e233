package fi.fennelix.android.apps.carhire.ui.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dallebex.android.apps.carhire.R;
import com.jakewharton.android.view.TitlePageIndicator;

import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.ReservationManager;
import fi.fennelix.android.apps.carhire.provider.ReservationManager.ReservationException;
import fi.fennelix.android.apps.carhire.provider.UserManager;
import fi.fennelix.android.apps.carhire.provider.UserManager.UserProfile;
import fi.fennelix.android.apps.carhire.ui.BaseActivity;
import fi.fennelix.android.apps.carhire.ui.BaseBookingFragment;
import fi.fennelix.android.apps.carhire.ui.BookingCompleteFragment;
import fi.fennelix.android.apps.carhire.util.ReservationValidator;
import fi.fennelix.android.apps.carhire.util.ReservationValidator.ValidatorError;

/**
 * Books the fare in the intent's data in five pages: driver, contact, flight, payment and
 * summary. The pages share one reservation builder held here; each page is written to it when
 * left and bound from it when shown. The summary's button validates and reserves.
 */
public class FareBookingActivity extends BaseActivity {
    /**
     * Ranges from 0 to 4: driver, contact, flight, payment and summary.
     */
    int                                currentPage;
    View                               previousButton;
    TextView                           nextButton;
    private ViewPager                  pager;
    private CarHireContract.Reservation.Builder builder;
    /**
     * Set once the reservation is queued; after that, Back leaves without asking.
     */
    private boolean                    booked;

    /**
     * Writes the page left to the builder and shows the builder's values on the new page.
     */
    static void changePage(final FareBookingActivity activity, final int oldPage, final int newPage) {
        // findPage returns null for a page the adapter has not created yet, and such a page is
        // skipped. Writing comes before binding so that a value changed on the page left shows on
        // the page shown.
        final BaseBookingFragment left = activity.findPage(oldPage);
        if (left != null) {
            left.writeToBuilder(activity.builder);
        }
        final BaseBookingFragment shown = activity.findPage(newPage);
        if (shown != null) {
            shown.bindFromBuilder(activity.builder);
        }
    }

    /**
     * Opens the page of the field at fault: codes 1x are driver, 2x contact and 3x card fields.
     */
    static void showErrorPage(final FareBookingActivity activity, final ValidatorError error) {
        // For example, code 15 opens page 0 (driver), 25 opens page 1 (contact) and 35 opens page
        // 3 (payment). Every code of 30 or more goes to payment, and page 2 is never chosen.
        activity.pager.setCurrentItem(error.code < 20 ? 0 : error.code < 30 ? 1 : 3);
    }

    /** The next page, or on the summary the reservation. */
    static void next(final FareBookingActivity activity) {
        // Page 4 is the summary, where "next" reserves and asks first if there are warnings.
        if (activity.currentPage < 4) {
            activity.pager.setCurrentItem(activity.currentPage + 1);
        } else {
            activity.reserve(true);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The builder must exist before the pages are created, which super.onCreate does when
        // they are restored.
        try {
            // If this throws, builder stays null and the activity finishes. super.onCreate below
            // must still run, or Android throws.
            builder = new ReservationManager(this).loadReservation(getIntent().getData());
            final UserProfile profile = UserManager.getInstance().loadProfile(this);
            builder.setDriverTitle(profile.getTitle());
            builder.setDriverFirstName(profile.getFirstName());
            builder.setDriverLastName(profile.getLastName());
            builder.setContactEmail(profile.getEmailAddress());
            builder.setContactMobile(profile.getMobileNumber());
        } catch (final ReservationException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }

        super.onCreate(savedInstanceState);

        // builder is null only when loading failed and finish() was called, so the layout is
        // skipped.
        if (builder == null) {
            return;
        }

        setContentView(R.layout.cgw_activity_fare_booking);
        getHelper().setActionBarTitle(getString(R.string.cgw_activity_fare_booking_title));

        pager = (ViewPager) findViewById(R.id.cgw_pager);
        pager.setAdapter(new FareBookingPagerAdapter(this, getSupportFragmentManager(), getIntent()));
        final TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.cgw_indicator);
        indicator.setViewPager(pager);
        // The listener goes on the indicator, which passes the pager's page changes on to it.
        indicator.setOnPageChangeListener(new FareBookingPageChangeListener(this));

        // One listener serves both buttons.
        final FareBookingNavigationClickListener navigation = new FareBookingNavigationClickListener(this);
        previousButton = findViewById(R.id.cgw_previous);
        previousButton.setOnClickListener(navigation);
        // Starts disabled because the pager opens on the first page.
        previousButton.setEnabled(false);
        nextButton = (TextView) findViewById(R.id.cgw_next);
        nextButton.setOnClickListener(navigation);
    }

    /** The builder the pages read and write. */
    public final CarHireContract.Reservation.Builder getReservationBuilder() {
        return builder;
    }

    final void showPreviousPage() {
        // Does nothing on the first page.
        if (currentPage > 0) {
            pager.setCurrentItem(currentPage - 1);
        }
    }

    final void cancelBooking() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // After booking, or when loading failed, Back closes without the cancel dialog.
        if (booked || builder == null) {
            super.onBackPressed();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.cgw_fare_booking_cancel_message)
                .setPositiveButton(R.string.cgw_common_button_yes, new FareBookingCancelDialogListener(this))
                .setNegativeButton(R.string.cgw_common_button_no, null)
                .show();
    }

    /**
     * This relies on FragmentPagerAdapter's tag scheme; for example, the flight page is
     * "android:switcher:<pager id>:2". An adapter that tags its pages differently makes this
     * return null, and page values are then neither written nor bound.
     */
    private BaseBookingFragment findPage(final int page) {
        // FragmentPagerAdapter tags its pages with the pager id and the position.
        return (BaseBookingFragment) getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.cgw_pager + ":" + page);
    }

    /**
     * Validates the builder; an error opens a dialog that goes to its page, and a warning asks
     * before reserving. The reservation is queued for ReservationService and the driver and
     * contact are kept in the profile for the next booking.
     */
    final void reserve(final boolean askOnWarning) {
        final ReservationValidator validator = new ReservationValidator(this, builder);

        // Errors block the reservation. Only the first error is shown, and its dialog opens the
        // page at fault.
        if (!validator.validate()) {
            new AlertDialog.Builder(this)
                    .setMessage(validator.getFirstError().message)
                    .setPositiveButton(android.R.string.ok,
                            new FareBookingErrorDialogListener(this, validator.getFirstError()))
                    .show();
            return;
        }
        // askOnWarning is false on the second pass, so accepting a warning reserves without asking
        // again.
        if (askOnWarning && validator.hasWarnings()) {
            new AlertDialog.Builder(this)
                    .setMessage(validator.getFirstWarning().message)
                    .setPositiveButton(R.string.cgw_fare_booking_button_reserve, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            reserve(false);
                        }
                    })
                    .setNegativeButton(R.string.cgw_fare_booking_button_edit,
                            new FareBookingErrorDialogListener(this, validator.getFirstWarning()))
                    .show();
            return;
        }

        try {
            // A failed insert keeps the pages as they are, so the user can try again.
            new ReservationManager(this).insertReservation(builder.build());
        } catch (final ReservationException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }

        // The profile is saved only after a successful insert.
        final UserProfile profile = new UserProfile();
        profile.setTitle(builder.getDriverTitle());
        profile.setFirstName(builder.getDriverFirstName());
        profile.setLastName(builder.getDriverLastName());
        profile.setEmailAddress(builder.getContactEmail());
        profile.setMobileNumber(builder.getContactMobile());
        UserManager.getInstance().updateProfile(this, profile);

        // Set before the pages are hidden, so that Back no longer offers to cancel.
        booked = true;
        findViewById(R.id.cgw_booking_pages).setVisibility(View.GONE);
        // Added into root_container on top of the hidden pages.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.root_container, new BookingCompleteFragment()).commit();
    }
}
