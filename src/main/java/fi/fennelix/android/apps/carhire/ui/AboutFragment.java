/*
 * Shows the about screen by inflating a fixed layout and filling the text of its two sub-headers
 * from string resources, with no other state or behaviour.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.ui.widget.SubHeader;

public class AboutFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.cgw_fragment_about, container, false);

		// The cast throws if the view with this id is not a SubHeader.
		SubHeader brandSubHeader = (SubHeader) rootView.findViewById(R.id.cgw_brand_subheader);
		brandSubHeader.setLeftText(getString(R.string.brand_about_company_subheader));

		SubHeader devSubHeader = (SubHeader) rootView.findViewById(R.id.cgw_developer_subheader);
		devSubHeader.setLeftText(getString(R.string.cgw_about_tech_provider_title));

		return rootView;
	}

}
