/*
 * Gives its single-pane base class the reservation list title and a new ReservationListFragment.
 * The reservations item in ActivityHelper's "more" menu starts it with a plain intent that carries
 * no data or extras.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.support.v4.app.Fragment;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.ui.BaseSinglePaneActivity;
import fi.fennelix.android.apps.carhire.ui.ReservationListFragment;

/**
 * The user's reservations.
 */
public class ReservationListActivity extends BaseSinglePaneActivity {

    @Override
    protected CharSequence createTitle() {
        return getString(R.string.cgw_activity_reservation_list_title);
    }

    @Override
    protected Fragment createFragment() {
        return new ReservationListFragment();
    }
}
