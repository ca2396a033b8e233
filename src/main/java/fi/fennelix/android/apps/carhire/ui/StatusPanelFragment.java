package fi.fennelix.android.apps.carhire.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallebex.android.apps.carhire.R;

/**
 * Shows the fixed status panel layout.
 */
public class StatusPanelFragment extends Fragment {
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching: the fragment manager adds the returned view to the container.
        return inflater.inflate(R.layout.cgw_fragment_status_panel, container, false);
    }
}
