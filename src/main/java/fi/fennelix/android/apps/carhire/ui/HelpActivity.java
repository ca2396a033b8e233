/*
 * Hosts a single HelpFragment and turns the launching intent into its arguments. A search intent
 * becomes a help search URI built from the SearchManager query, and any other intent views its own
 * data. A new intent reuses the fragment and reloads it with fresh arguments.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.util.AnalyticsUtils;

public class HelpActivity extends BaseSinglePaneActivity {

	private String query;
	private HelpFragment helpFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The query is read before super.onCreate, so it is already set if createArguments runs
		// during the base setup.
		query = getIntent().getStringExtra(SearchManager.QUERY);
		AnalyticsUtils analytics = AnalyticsUtils.getInstance(this);
		analytics.trackPageView("/Help");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		query = intent.getStringExtra(SearchManager.QUERY);
		// helpFragment was stored by createFragment, and query is updated first because
		// createArguments reads it.
		helpFragment.loadQuery(createArguments(intent));
	}

	@Override
	protected final CharSequence createTitle() {
		return getString(R.string.cgw_activity_help_title);
	}

	@Override
	protected final Bundle createArguments(Intent intent) {
		Bundle bundle;
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			bundle = bundleFromIntent(new Intent(Intent.ACTION_VIEW, CarHireContract.Help.buildSearchUri(query)));
		} else {
			// The data may be null, and HelpFragment then lists all help and opens the search UI.
			bundle = bundleFromIntent(new Intent(Intent.ACTION_VIEW, intent.getData()));
		}
		return bundle;
	}

	@Override
	protected final Fragment createFragment() {
		helpFragment = new HelpFragment();
		return helpFragment;
	}

}
