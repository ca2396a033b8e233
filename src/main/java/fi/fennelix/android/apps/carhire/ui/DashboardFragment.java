package fi.fennelix.android.apps.carhire.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.util.AnalyticsUtils;

/**
 * Show application title, navigation buttons and other controls.
 */
public class DashboardFragment extends Fragment
{
    /** Search button onClick listener. */
    private final View.OnClickListener searchClickListener;

    /** Constructor. */
    public DashboardFragment()
    {
        // The listener is built once per instance and reused for every view the fragment creates.
        searchClickListener = new DashboardSearchClickListener(this);
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // track page view
        AnalyticsUtils.getInstance(getActivity()).trackPageView("/Dashboard");
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching: the fragment manager adds the returned view to the container.
        final View view = inflater.inflate(R.layout.cgw_fragment_dashboard, container, false);

        view.findViewById(R.id.cgw_home_btn_search).setOnClickListener(searchClickListener);

        return view;
    }
}
