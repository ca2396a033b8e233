/*
 * Selection listener that reacts to neither a selection nor a cleared selection. The fragment
 * reference is only stored.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.view.View;
import android.widget.AdapterView;

final class LocationNoOpSelectionListener implements AdapterView.OnItemSelectedListener {
	
	final LocationPickerFragment fragment;
	
	LocationNoOpSelectionListener(LocationPickerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}
	
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
	
}
