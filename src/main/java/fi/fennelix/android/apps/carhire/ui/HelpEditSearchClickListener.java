package fi.fennelix.android.apps.carhire.ui;

import android.view.View;

/**
 * Forwards clicks on the search term to the help fragment, which reopens the search to edit it.
 */
final class HelpEditSearchClickListener implements View.OnClickListener {
	
	final HelpFragment fragment;

	HelpEditSearchClickListener(HelpFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		// This only forwards the click; reopening the search for editing belongs to HelpFragment.
		fragment.editSearchTerm();
	}
}
