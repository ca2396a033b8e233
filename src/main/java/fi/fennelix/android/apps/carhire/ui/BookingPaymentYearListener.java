/*
 * Stores the year picked in a payment spinner on the owning fragment, parsed from the selected
 * item's text; when nothing is selected, the old value is kept.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.view.View;
import android.widget.AdapterView;

final class BookingPaymentYearListener implements AdapterView.OnItemSelectedListener {
    final BookingPaymentFragment fragment;

    BookingPaymentYearListener(BookingPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent,
            View view, int position, long id) {
        // Each adapter item must be a String of digits, for example a four-digit year; any other
        // item type fails the cast, and non-numeric text makes parseInt throw
        // NumberFormatException.
        fragment.selectedYear = Integer.parseInt((String) parent.getItemAtPosition(position));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

}
