/*
 * Header view that shows the pickup and drop-off place names on a first line and their date and
 * time on a second line, all taken from a fare query. The constructor inflates the layout into
 * this view, so the four text views exist before bindQuery or clear runs. clear blanks all four
 * lines.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareQuery;

final class FaresQueryHeaderView extends RelativeLayout {
    final FaresFragment fragment;

    private TextView pickupLine1View;
    private TextView pickupLine2View;
    private TextView dropoffLine1View;
    private TextView dropoffLine2View;

    public FaresQueryHeaderView(FaresFragment fragment, Context context) {
        super(context);

        this.fragment = fragment;
        // With this view as the root, the layout's children attach straight to this
        // RelativeLayout, which lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.cgw_fares_query_header, this);

        this.pickupLine1View = (TextView) this.findViewById(R.id.cgw_pickup_line1);
        this.pickupLine2View = (TextView) this.findViewById(R.id.cgw_pickup_line2);

        this.dropoffLine1View = (TextView) this.findViewById(R.id.cgw_dropoff_line1);
        this.dropoffLine2View = (TextView) this.findViewById(R.id.cgw_dropoff_line2);

    }

    public final void bindQuery(FareQuery query) {

        pickupLine1View.setText(query.getPickupName());
        dropoffLine1View.setText(query.getDropOffName());

        Resources res = this.getResources();
        // The format string gets the value of getTime() as its only argument, and a null date
        // object throws NullPointerException here.
        pickupLine2View.setText(res
                .getString(R.string.cgw_common_rental_date_time_format,
                        query.getPickupDateTime().getTime()));

        dropoffLine2View.setText(res
                .getString(R.string.cgw_common_rental_date_time_format,
                        query.getDropOffDateTime().getTime()));

    }

    public final void clear() {
        pickupLine1View.setText(null);
        pickupLine2View.setText(null);

        dropoffLine1View.setText(null);
        dropoffLine2View.setText(null);
    }

}
