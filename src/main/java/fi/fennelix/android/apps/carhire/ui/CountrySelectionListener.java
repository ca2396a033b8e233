package fi.fennelix.android.apps.carhire.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the tag of the chosen country row to the location picker.
 */
final class CountrySelectionListener implements AdapterView.OnItemSelectedListener {
	
	final LocationPickerFragment fragment;
	
	CountrySelectionListener(LocationPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The tag is the id column set by LocationSpinnerAdapter; a missing row view or a row
		// without a tag is ignored.
		String item = view == null ? null : (String) view.getTag();
		if (item != null) {
			LocationPickerFragment.onCountrySelected(fragment, item);
		}
	}
	
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
	
}
