/*
 * Shows the supplier logos in a Gallery and routes its selection events to a
 * LogoGallerySelectionListener. onCreateView inflates the layout and stores the gallery;
 * onActivityCreated, which runs after it, attaches the adapter and listener, so gallery is already
 * set by then.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.dallebex.android.apps.carhire.R;

public class LogoGalleryFragment extends Fragment {

	static final Integer[] logoResources = { R.drawable.cgw_provider_alamo_logo_large,
		R.drawable.cgw_provider_dollar_logo_large, R.drawable.cgw_provider_europcar_logo_large,
		R.drawable.cgw_provider_goldcar_logo_large, R.drawable.cgw_provider_hertz_logo_large,
		R.drawable.cgw_provider_sixt_logo_large, R.drawable.cgw_provider_avis_logo_large,
		R.drawable.cgw_provider_centauro_logo_large, R.drawable.cgw_provider_locauto_logo_large,
		R.drawable.cgw_provider_recordgo_logo_large, R.drawable.cgw_provider_solmar_logo_large,
		R.drawable.cgw_provider_thrifty_logo_large };

	Gallery gallery;

	/**
	 * Created once with the fragment and reused for every gallery attached in onActivityCreated.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new LogoGallerySelectionListener(this);

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);

		// A new adapter is created each time the activity is created, bound to the current
		// activity.
		gallery.setAdapter(new LogoGalleryAdapter(getActivity()));
		gallery.setOnItemSelectedListener(itemSelectedListener );

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
		View root = inflater.inflate(R.layout.cgw_fragment_logo_gallery, parent, false);

		gallery = (Gallery) root.findViewById(R.id.cgw_gallery);

		return root;
	}

}
