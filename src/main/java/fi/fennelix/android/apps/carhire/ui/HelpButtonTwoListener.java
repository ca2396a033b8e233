package fi.fennelix.android.apps.carhire.ui;

import android.view.View;

/**
 * Forwards clicks to the help fragment's second button action.
 */
final class HelpButtonTwoListener implements View.OnClickListener {
	
	final HelpFragment fragment;

	HelpButtonTwoListener(HelpFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		fragment.clearSearchTerm();
	}
}
