package fi.fennelix.android.apps.carhire.ui.phone;

import android.support.v4.app.Fragment;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.ui.BaseSinglePaneActivity;
import fi.fennelix.android.apps.carhire.ui.FaresFragment;

/**
 * The fares list; FaresFragment gets the intent's data and extras as its arguments.
 */
public class FaresActivity extends BaseSinglePaneActivity {

    @Override
    protected CharSequence createTitle() {
        return getString(R.string.cgw_activity_fares_title);
    }

    @Override
    protected Fragment createFragment() {
        // No arguments are set here; the intent's data and extras reach the fragment through the
        // single-pane base class.
        return new FaresFragment();
    }

}
