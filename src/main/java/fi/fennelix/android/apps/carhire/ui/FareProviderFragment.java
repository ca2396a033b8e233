/*
 * Inflates the fare provider screen and labels its two section headers, provider and helpdesk,
 * with string resources; newInstance carries the launching intent into the fragment arguments
 * through BaseActivity.bundleFromIntent.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.ui.widget.SubHeader;

public class FareProviderFragment extends Fragment {

	/**
	 * Use this rather than the bare constructor so the intent travels as arguments, which the
	 * framework keeps when it recreates the fragment.
	 */
	public static FareProviderFragment newInstance(Intent intent) {
		FareProviderFragment f = new FareProviderFragment();
		f.setArguments(BaseActivity.bundleFromIntent(intent));
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View v = inflater.inflate(R.layout.cgw_fragment_fare_provider, container, false);

		SubHeader providerTitle = (SubHeader) v.findViewById(R.id.cgw_provider_section_header);
		providerTitle.setLeftText(getString(R.string.cgw_fare_provider_section_provider_title));

		SubHeader helpTitle = (SubHeader) v.findViewById(R.id.cgw_helpdesk_section_header);
		helpTitle.setLeftText(getString(R.string.cgw_fare_provider_section_helpdesk_title));

		return v;
	}
}
