/*
 * Keeps one reservation row's title, description, date and arrow views so that bindView needs no
 * lookups.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class ReservationViewHolder {
    TextView titleView;
    TextView descriptionView;
    TextView dateView;
    ImageView arrowIcon;
}
