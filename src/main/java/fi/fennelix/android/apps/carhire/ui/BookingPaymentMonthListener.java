/*
 * Stores the month picked in a payment spinner on the owning fragment; when nothing is selected,
 * the stored value stays as it was.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.view.View;
import android.widget.AdapterView;

final class BookingPaymentMonthListener implements AdapterView.OnItemSelectedListener {
    final BookingPaymentFragment fragment;

    BookingPaymentMonthListener(BookingPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent,
            View view, int position, long id) {

        // Spinner positions start at zero, so position 0 gives month 1 and position 11 gives month
        // 12.
        fragment.selectedMonth = position + 1;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

}
