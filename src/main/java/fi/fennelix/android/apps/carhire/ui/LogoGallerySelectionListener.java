package fi.fennelix.android.apps.carhire.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the looping logo gallery inside its real items by jumping from the padding copies back
 * into the real range.
 */
final class LogoGallerySelectionListener implements AdapterView.OnItemSelectedListener {
	
	final LogoGalleryFragment fragment;
	
	LogoGallerySelectionListener(LogoGalleryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Example with 10 logos: position 2 jumps to 12, the last real item, with the same image.
		if (position < 3) {
			// so if moving backwards we want to select the last real element
			// when moving from the third element
			int newPos = LogoGalleryFragment.logoResources.length + 2;
			fragment.gallery.setSelection(newPos, false);
		}
		// Example with 10 logos: position 14 jumps to 4, the second real item, with the same
		// image.
		if (position > LogoGalleryFragment.logoResources.length + 3) {
			int newPos = 4;
			fragment.gallery.setSelection(newPos, false);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
		fragment.gallery.setSelection(3, false);
	}
}
