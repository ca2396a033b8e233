/*
 * Expanding a help group other than the selected one collapses the previously selected group. The
 * expanded position is then recorded as the new selection.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.widget.ExpandableListView;

final class HelpGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	
	final HelpFragment fragment;

	HelpGroupExpandListener(HelpFragment fragment) {
		this.fragment = fragment;
	}
	
	public final void onGroupExpand(int groupPosition) {
		if (fragment.selectedGroup != groupPosition) {
			fragment.helpList.collapseGroup(fragment.selectedGroup);
		}
		fragment.selectedGroup = groupPosition;
	}
}
