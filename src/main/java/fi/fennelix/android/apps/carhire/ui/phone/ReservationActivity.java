/*
 * Gives its single-pane base class the reservation title and a new ReservationFragment. The
 * activity reads no intent data itself, so that is left to the base class or the fragment.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.support.v4.app.Fragment;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.ui.BaseSinglePaneActivity;
import fi.fennelix.android.apps.carhire.ui.ReservationFragment;

/**
 * One reservation, from the reservation URI in the intent's data.
 */
public class ReservationActivity extends BaseSinglePaneActivity {

    @Override
    protected CharSequence createTitle() {
        return getString(R.string.cgw_activity_reservation_title);
    }

    @Override
    protected Fragment createFragment() {
        return new ReservationFragment();
    }
}
