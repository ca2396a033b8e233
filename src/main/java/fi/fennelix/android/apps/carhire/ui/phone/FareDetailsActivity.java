package fi.fennelix.android.apps.carhire.ui.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dallebex.android.apps.carhire.R;
import com.jakewharton.android.view.TitlePageIndicator;

import fi.fennelix.android.apps.carhire.ui.BaseActivity;
import fi.fennelix.android.apps.carhire.ui.FareDetailsFragment;

/**
 * A fare's details, rental conditions and provider in a pager. Booking goes through the rental
 * conditions; once they are agreed the result code 1 carries the fare URI back to the fares list,
 * which opens the booking.
 */
public class FareDetailsActivity extends BaseActivity implements FareDetailsFragment.OnFareDetailsFragmentListener {

    /**
     * Used by the book button: the conditions must be agreed first (request 1).
     */
    static void book(final FareDetailsActivity activity) {
        // The fare URI is passed on so that the conditions screen shows the same fare.
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, activity.getIntent().getData(),
                        activity, AgreeConditionsActivity.class), 1);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cgw_activity_fare_details);
        getHelper().setActionBarTitle(getString(R.string.cgw_activity_fare_details_title));

        final ViewPager pager = (ViewPager) findViewById(R.id.cgw_pager);
        pager.setAdapter(new FareDetailsPagerAdapter(this, getSupportFragmentManager(), getIntent()));
        ((TitlePageIndicator) findViewById(R.id.cgw_indicator)).setViewPager(pager);

        findViewById(R.id.cgw_book).setOnClickListener(new FareDetailsClickListener(this));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Declining the conditions stays on the details.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Code 1 is RESULT_FIRST_USER, not RESULT_OK (-1), so the fares list must check for 1.
            setResult(1, new Intent(Intent.ACTION_VIEW, getIntent().getData()));
            finish();
        }
    }

    /** The fare is over an hour old: it can no longer be booked, so the screen closes. */
    @Override
    public void onFareExpired() {
        // The dialog cannot be cancelled, so Back cannot leave an expired fare on screen; Close is
        // the only way out, and it finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle(R.string.cgw_fare_details_expired_title)
                .setMessage(R.string.cgw_fare_details_expired_message)
                .setCancelable(false)
                .setPositiveButton(R.string.cgw_common_button_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        finish();
                    }
                })
                .show();
    }
}
