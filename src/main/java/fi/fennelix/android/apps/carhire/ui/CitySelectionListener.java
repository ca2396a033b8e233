/*
 * Spinner selection listener that reads the selected row view's String tag and passes it to
 * LocationPickerFragment.onCitySelected for its fragment.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class CitySelectionListener implements AdapterView.OnItemSelectedListener {
	
	final LocationPickerFragment fragment;
	
	CitySelectionListener(LocationPickerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A selection can arrive without a row view. It is only logged with the parent and
		// position. A row whose tag is null is ignored too.
		if (view == null) {
			Log.e("CgwLocationPickerFragment", "selected view is null? " + parent + ", " + position);
		} else {
			String item = (String) view.getTag();
			if (item != null) {
				LocationPickerFragment.onCitySelected(fragment, item);
			}
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
}
