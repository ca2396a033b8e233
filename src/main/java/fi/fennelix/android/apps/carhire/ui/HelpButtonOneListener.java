package fi.fennelix.android.apps.carhire.ui;

import android.view.View;

/**
 * Forwards clicks to the help fragment's first button action.
 */
final class HelpButtonOneListener implements View.OnClickListener {
	
	final HelpFragment fragment;

	HelpButtonOneListener(HelpFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		fragment.editSearchTerm();
	}
}
