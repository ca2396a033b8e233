package fi.fennelix.android.apps.carhire.ui.phone;

import android.support.v4.app.Fragment;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.ui.BaseSinglePaneActivity;
import fi.fennelix.android.apps.carhire.ui.QueryEditorFragment;

/**
 * Hosts the query editor; the fragment sets the result and finishes the activity itself.
 */
public class QueryEditorActivity extends BaseSinglePaneActivity {

    @Override
    protected CharSequence createTitle() {
        return getString(R.string.cgw_activity_query_editor_title);
    }

    @Override
    protected Fragment createFragment() {
        // No result is set here; QueryEditorFragment sets it and finishes this activity.
        return new QueryEditorFragment();
    }

}
