/*
 * Ties a compound button to the fragment's flight number field: checking the button disables the
 * field, and unchecking it enables the field again.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.widget.CompoundButton;

final class BookingFlightCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final BookingFlightFragment fragment;

	BookingFlightCheckedListener(BookingFlightFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton view, boolean checked) {
		fragment.flightNumberField.setEnabled(!checked);
	}
}
