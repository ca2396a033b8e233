/*
 * When an item is selected while the fares fragment still records a non-idle scroll state, the
 * state is forced to idle and image loading is scheduled.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

final class FaresItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final FaresFragment fragment;

	FaresItemSelectedListener(FaresFragment fragment) {
		this.fragment = fragment;
	}

	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (fragment.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Setting idle first means later selections schedule no more loading until a scroll
			// callback changes the state again.
			fragment.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
			fragment.scheduleImageLoading();
		}
	}
	
	public final void onNothingSelected(AdapterView<?> parent) {
	}
	
}
