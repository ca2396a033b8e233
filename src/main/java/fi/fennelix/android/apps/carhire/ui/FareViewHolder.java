/*
 * Holds one fare row's views along with its fare id, image URL and image-loaded flag; it is stored
 * in the row's tag so that rebinding skips view lookups.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.widget.ImageView;
import android.widget.TextView;

import lib.image.load.view.anim.ImageLoadAnimation;

final class FareViewHolder {
    boolean imageLoaded;
    String fareId;
    String imageUrl;
    ImageLoadAnimation imageDrawable;
    TextView titleView;
    TextView subtitleView;
    TextView airconView;
    TextView seatsView;
    TextView doorView;
    TextView gearView;
    TextView priceView;
    ImageView imageView;
}
