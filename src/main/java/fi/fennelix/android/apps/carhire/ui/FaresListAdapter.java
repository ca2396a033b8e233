/*
 * Binds cursor rows of fare results to list items that show vehicle size, name, price, air
 * conditioning, doors, transmission, seats and a vehicle image. newView builds each row once and
 * stores a FareViewHolder as its tag, and bindView refills that holder each time the list recycles
 * the row. An image is taken from the cache when it is there; otherwise a load is requested from
 * the fragment's image manager, and a shared placeholder is shown meanwhile. During a fast fling,
 * or while images are loading, only the placeholder is set and no image work starts.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.log4a.Log4a;
import fi.fennelix.android.apps.carhire.log4a.Log4aFactory;
import fi.fennelix.android.apps.carhire.util.FormatUtils;
import fi.fennelix.android.apps.carhire.util.ImageUtils;
import fi.fennelix.android.apps.carhire.util.SIPPCodeHelper;

import lib.image.load.view.anim.ImageLoadAnimation;

class FaresListAdapter extends CursorAdapter {

    final FaresFragment fragment;

    private final Log4a logger;
    private final LayoutInflater inflater;
    private final BitmapDrawable placeholderDrawable;
    private final Bitmap placeholderBitmap;

    public FaresListAdapter(FaresFragment fragment) {
        // Passing a null cursor creates the adapter empty, so the list shows no rows until a
        // cursor is set.
        super(fragment.getActivity(), null);
        this.fragment = fragment;

        final Context context = fragment.getActivity();
        this.logger = Log4aFactory.getLogger(FaresListAdapter.class);

        this.inflater = LayoutInflater.from(context);
        Resources res = fragment.getResources();

        // The placeholder bitmap is decoded only once and shared by every row, both as one static
        // drawable and as the base of each row's fade-in animation.
        this.placeholderBitmap = BitmapFactory.decodeResource(res,
                R.drawable.cgw_unknown_vehicle_empty);

        this.placeholderDrawable = new BitmapDrawable(placeholderBitmap);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        FareViewHolder viewHolder = (FareViewHolder) view.getTag();

        // Cursor columns are read by fixed index: 1 fare id, 2 price, 3 currency string, 4 code
        // passed to SIPPCodeHelper, 5 image URL, 6 vehicle name, 7 doors, 8 seats, 9 transmission,
        // 10 air-conditioning flag; changing the projection order breaks every read below.
        String vehicleSize = SIPPCodeHelper.getSizeDescription(context,
                cursor.getString(4));

        String imageUrl;

        viewHolder.titleView.setText(vehicleSize);
        viewHolder.subtitleView.setText(context.getString(
                R.string.cgw_common_vehicle_name_or_similar,
                cursor.getString(6)));

        viewHolder.priceView.setText(FormatUtils.formatCurrency(
                fragment.getActivity(), cursor.getFloat(2),
                cursor.getString(3)));

        // Any non-zero value counts as yes, so 0 shows no, and 1 or 2 both show yes.
        viewHolder.airconView.setText(cursor.getInt(10) == 0 ? fragment
                .getString(R.string.cgw_common_boolean_no) : fragment
                .getString(R.string.cgw_common_boolean_yes));

        viewHolder.doorView.setText(cursor.getString(7));
        
        // The raw values automatic, manual and n/a are replaced by short localized labels; any
        // other value is shown unchanged.
        String transmission = cursor.getString(9);
        if ("automatic".equals(transmission)) {
            transmission = fragment.getString(R.string.cgw_common_vehicle_feature_transmission_automatic_short);
        }
        else if ("manual".equals(transmission)) {
            transmission = fragment.getString(R.string.cgw_common_vehicle_feature_transmission_manual_short);
        }
        else if ("n/a".equals(transmission)) {
            transmission = fragment.getString(R.string.cgw_common_vehicle_feature_transmission_na);
        }  
        
        viewHolder.gearView.setText(transmission);
        viewHolder.seatsView.setText(cursor.getString(8));

        // The fare id is kept on the holder so that the item click listener can open this fare.
        viewHolder.fareId = cursor.getString(1);

        imageUrl = cursor.getString(5);
        viewHolder.imageUrl = imageUrl;

        // while flinging fast or while images are loading only the placeholder is shown
        if (((fragment.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_FLING) && (Math
                .abs(fragment.flingVelocity) > FaresFragment.flingVelocityThreshold))
                || fragment.isLoadingImages()) {

            // The flag is set to false so that this temporary placeholder is told apart from the
            // lasting one used when no URL exists.
            viewHolder.imageView.setImageDrawable(getPlaceholderDrawable());
            viewHolder.imageLoaded = false;

        } else if (imageUrl == null) {
            // A missing URL is logged and the placeholder becomes final: imageLoaded is set to
            // true so the row is not counted as waiting for an image.
            Log.w("CgwFaresFragment", "no image url for: " + viewHolder.fareId);

            viewHolder.imageView.setImageDrawable(getPlaceholderDrawable());
            viewHolder.imageLoaded = true;

        } else {
            // This is only a cache lookup; a null result means the bitmap is not cached yet.
            final BitmapDrawable drawable = ImageUtils.loadCachedDrawable(
                    imageUrl, null);
            if (drawable == null) {
                // The load is requested by URL, and the row keeps the placeholder and a false
                // imageLoaded flag until a later pass sets the real image.
                fragment.getImageManager().loadImage(imageUrl);
                viewHolder.imageLoaded = false;

                viewHolder.imageUrl = imageUrl;
                viewHolder.imageView
                        .setImageDrawable(getPlaceholderDrawable());

            } else {
                // The cached bitmap is set straight on the view, not through the row's fade-in
                // drawable, so a cached image appears at once.
                viewHolder.imageView.setImageBitmap(drawable.getBitmap());
                viewHolder.imageLoaded = true;

            }
        }
    }

    /**
     * Returns the one shared placeholder drawable, which every row points at.
     */
    final BitmapDrawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row is inflated against the parent but not attached to it, as an adapter view needs
        // for rows it recycles.
        View view = inflater.inflate(R.layout.cgw_list_item_fare, parent, false);

        FareViewHolder viewHolder = new FareViewHolder();

        viewHolder.titleView = (TextView) view.findViewById(R.id.cgw_line1);
        viewHolder.subtitleView = (TextView) view.findViewById(R.id.cgw_line2);
        viewHolder.priceView = (TextView) view.findViewById(R.id.cgw_price);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.cgw_image);

        viewHolder.airconView = (TextView) view.findViewById(R.id.cgw_aircon);
        viewHolder.doorView = (TextView) view.findViewById(R.id.cgw_door);
        viewHolder.gearView = (TextView) view.findViewById(R.id.cgw_gear);
        viewHolder.seatsView = (TextView) view.findViewById(R.id.cgw_seats);

        // Each row gets its own fade-in drawable built on the shared placeholder.
        viewHolder.imageDrawable = new ImageLoadAnimation(placeholderBitmap);
        viewHolder.imageDrawable.prepare();
        // The tag carries the holder to bindView and to the item click listener, and both cast
        // getTag() back to FareViewHolder.
        view.setTag(viewHolder);
        return view;
    }

}
