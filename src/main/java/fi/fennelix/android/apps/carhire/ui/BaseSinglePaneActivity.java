package fi.fennelix.android.apps.carhire.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dallebex.android.apps.carhire.R;

/**
 * Base class for Activitiy that hosts a fragment, ensuring that
 * intent arguments are sent on to that fragment.
 */
public abstract class BaseSinglePaneActivity extends BaseActivity {
	private Fragment fragment;
	
	/**
	 * A layout that overrides this must contain a ViewGroup with the id from getContainerId.
	 */
	protected int getLayoutResource() {
		return R.layout.cgw_activity_singlepane_empty;
	};
	/**
	 * Provide a resource id to identify the host container.
	 * The layout must contain a ViewGroup with the given id.
	 */
	protected int getContainerId() {
		return R.id.root_container; 
	}

	protected abstract CharSequence createTitle();
	
	protected abstract Fragment createFragment();

	protected String getFragmentTag() {
		return null;
	}

	protected Bundle createArguments(Intent intent) {
		return BaseActivity.bundleFromIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutResource());
		
		getHelper().setActionBarTitle(createTitle());
		
		// optional title
		final String title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
		if(title != null) {
			getHelper().updateActionBarText(title);
		}

		// After a restore the fragment manager re-adds the fragment itself, so creating it again
		// would add a duplicate; the fragment field stays null then.
		if (savedInstanceState == null) {
			// allow sub classes to configure the arguments...
			fragment = createFragment();
			// Arguments must be set before the transaction commits, as Fragment rejects
			// setArguments once it is added.
			fragment.setArguments(createArguments(getIntent()));
			getSupportFragmentManager()
				.beginTransaction()
				.add(getContainerId(),fragment,getFragmentTag()).commit();
		}
	}

}
