/*
 * Fills a payment spinner from a cursor using the platform's simple spinner layouts, with column 3
 * of each row as the label. The adapter starts with no cursor until one is set.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

final class PaymentSpinnerAdapter extends CursorAdapter {

    final BookingPaymentFragment fragment;
    private LayoutInflater inflater;

    public PaymentSpinnerAdapter(BookingPaymentFragment fragment,
            Context context) {
        super(context, null);

        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
    }

    /**
     * The cast holds because the root of simple_spinner_item is a TextView; with the
     * PaymentMethodColumns order, column 3 is pm_name.
     */
    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(cursor.getString(3));
    }

    /**
     * Only the row layout changes for the dropdown; CursorAdapter binds dropdown rows with the
     * same bindView, so they show the same label.
     */
    @Override
    public final View newDropDownView(Context context, Cursor cursor,
            ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
    }

}
