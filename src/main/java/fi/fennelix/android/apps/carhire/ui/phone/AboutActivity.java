/*
 * Gives its single-pane base class a title from string resources and an AboutFragment as the
 * screen's content.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.support.v4.app.Fragment;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.ui.AboutFragment;
import fi.fennelix.android.apps.carhire.ui.BaseSinglePaneActivity;

/**
 * The about screen, opened from the "more" menu.
 */
public class AboutActivity extends BaseSinglePaneActivity {

    @Override
    protected CharSequence createTitle() {
        return getString(R.string.cgw_activity_about_title);
    }

    @Override
    protected Fragment createFragment() {
        // Returns a new instance on each call and keeps no state of its own.
        return new AboutFragment();
    }
}
