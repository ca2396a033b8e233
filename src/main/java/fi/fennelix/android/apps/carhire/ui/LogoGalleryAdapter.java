/*
 * Gallery adapter that pads the logo list with three wrapped copies on each side, so scrolling
 * past either end shows logos from the other end. getView maps each adapter position to a logo
 * index. The item and id are the position itself.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

final class LogoGalleryAdapter extends BaseAdapter {

	public LogoGalleryAdapter(Context context) {
		this.context = context;
	}

	public final int getCount() {
		// add three wrapped items on each side
		int count = LogoGalleryFragment.logoResources.length + 6;
		return count;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// three wrapped items in the beginning and the end
		int target = position;
		// With 5 logos the count is 11. Positions 0-2 show logos 2-4, positions 3-7 show logos
		// 0-4, and positions 8-10 show logos 0-2. At least three logos are needed for the first
		// positions to map in range.
		if (position < 3) {
			// position 0 -> length - 3
			// position 1 -> length - 2
			// position 2 -> length - 1
			target = LogoGalleryFragment.logoResources.length - (3 - position);
		} else if (position >= (3 + LogoGalleryFragment.logoResources.length)) {
			int overshoot = position - (3 + LogoGalleryFragment.logoResources.length);
			target = overshoot;
		} else {
			target = position - 3;
		}

		ImageView view = (ImageView) convertView;
		// A recycled view keeps its size and scale settings, so only its image is replaced.
		if (view == null) {
			view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(new Gallery.LayoutParams(100, 50));
			view.setBackgroundDrawable(null);
		}
		view.setImageResource(LogoGalleryFragment.logoResources[target]);
		return view;
	}

	private Context context;

}
