package fi.fennelix.android.apps.carhire.ui.phone;

import android.os.Bundle;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.ui.BaseActivity;

/**
 * The home panels: connectivity warning, dashboard buttons, provider logos and status. Each is a
 * fragment tag in the layout.
 */
public class DashboardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The panels are fragment tags in this layout, so setting the content creates all of them.
        setContentView(R.layout.cgw_activity_dashboard);
    }
}
