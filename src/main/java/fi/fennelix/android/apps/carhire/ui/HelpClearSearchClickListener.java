package fi.fennelix.android.apps.carhire.ui;

import android.view.View;

/**
 * Forwards clicks on the clear button to the help fragment, which drops the search term.
 */
final class HelpClearSearchClickListener implements View.OnClickListener {
	
	final HelpFragment fragment;

	HelpClearSearchClickListener(HelpFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		// This only forwards the click; clearing the term and any view refresh belong to
		// HelpFragment.
		fragment.clearSearchTerm();
	}
}
