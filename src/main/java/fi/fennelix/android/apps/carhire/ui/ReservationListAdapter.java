/*
 * Binds reservation cursor rows to list items that show the pickup name, a state line and a short
 * pickup date. newView finds each row's views once and keeps them in a ReservationViewHolder tag.
 * bindView maps the numeric state to localized text and passes the reference where the string uses
 * it. A row still in the created state throws instead of being shown.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.provider.CarHireContract;

import java.util.Date;

final class ReservationListAdapter extends CursorAdapter {
    final ReservationListFragment fragment;
    private LayoutInflater inflater;

    public ReservationListAdapter(ReservationListFragment fragment,
            Context context) {
        super(context, null);

        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        ReservationViewHolder vh = (ReservationViewHolder) view.getTag();

        String reference = cursor.getString(8);
        String dateText;
        FragmentActivity activity = fragment.getActivity();

        // Column 7 holds the state code; only confirmed and uploaded text includes the column 8
        // reference, while queued, failed and paused pass an empty string as the format argument.
        int state = cursor.getInt(7);
        switch (state) {
        case 21: // confirmed
            dateText = fragment.getString(
                    R.string.cgw_reservation_list_state_confirmed, reference);
            break;
        case 20: // uploaded
            dateText = fragment.getString(
                    R.string.cgw_reservation_list_state_uploaded, reference);
            break;
        case 10: // queued
            dateText = fragment.getString(
                    R.string.cgw_reservation_list_state_queued, "");
            break;
        case 11: // uploading
            dateText = fragment
                    .getString(R.string.cgw_reservation_list_state_uploading);
            break;
        case 23: // canceled
            dateText = fragment
                    .getString(R.string.cgw_reservation_list_state_canceled);
            break;
        case 22: // failed
            dateText = fragment.getString(
                    R.string.cgw_reservation_list_state_failed, "");
            break;
        case 13: // paused
            dateText = fragment.getString(
                    R.string.cgw_reservation_list_state_paused, "");
            break;
        case 1: // created
            // Rows in state 1 must never reach this list, so binding one fails loudly instead of
            // showing it.
            throw new IllegalStateException("bad reservation state: created");
        default:
            // For an unknown code, the state line is left empty.
            dateText = null;
            break;
        }

        // Column 10 is parsed into a Date; if parsing returns null, the getTime() call below
        // throws NullPointerException.
        Date pickupDate = CarHireContract
                .parseDateTime(cursor.getString(10));

        vh.titleView.setText(cursor.getString(9));
        vh.descriptionView.setText(dateText);
        // Only the day and abbreviated month are shown, with the year left out.
        vh.dateView.setText(DateUtils.formatDateTime(activity,
                pickupDate.getTime(), DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NO_YEAR
                        | DateUtils.FORMAT_ABBREV_MONTH));
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cgw_list_item_reservation, parent, false);

        ReservationViewHolder vh = new ReservationViewHolder();
        vh.titleView = (TextView) view.findViewById(R.id.cgw_title);
        vh.descriptionView = (TextView) view.findViewById(R.id.cgw_description);
        vh.dateView = (TextView) view.findViewById(R.id.cgw_date);
        vh.arrowIcon = (ImageView) view.findViewById(R.id.cgw_right_icon);
        // The arrow icon is the same for every row, so it is set once here and not in bindView.
        vh.arrowIcon.setImageResource(R.drawable.cgw_ic_list_arrow_right);
        view.setTag(vh);

        return view;
    }

}
