/*
 * Hosts FareConditionsFragment in a layout that also holds agree and decline buttons. Each
 * button's listener calls agree or decline, which set the result for the screen that started this
 * one for a result and then close it.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.ui.BaseSinglePaneActivity;
import fi.fennelix.android.apps.carhire.ui.FareConditionsFragment;

/**
 * Shows the rental conditions of the fare in the intent's data; agreeing returns RESULT_OK, the
 * other button cancels.
 */
public class AgreeConditionsActivity extends BaseSinglePaneActivity {

    /**
     * Called with the activity that the agree listener holds. RESULT_OK is what
     * FareDetailsActivity checks before handing the fare on to booking.
     */
    static void agree(final AgreeConditionsActivity activity) {
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    static void decline(final AgreeConditionsActivity activity) {
        activity.setResult(RESULT_CANCELED);
        activity.finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come after super.onCreate so that the layout's buttons can be found.
        findViewById(R.id.cgw_agree).setOnClickListener(new AgreeConditionsClickListener(this));
        findViewById(R.id.cgw_decline).setOnClickListener(new AgreeConditionsDeclineClickListener(this));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.cgw_activity_agree_conditions;
    }

    @Override
    protected CharSequence createTitle() {
        return getString(R.string.cgw_activity_agree_conditions_title);
    }

    @Override
    protected Fragment createFragment() {
        return new FareConditionsFragment();
    }
}
