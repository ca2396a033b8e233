package lib.image.load.view.anim;

import android.graphics.Bitmap;

import image.support.graphics.drawable.widget.ImageDrawable;

/**
 * Stand-in for the image load animation of an image-loading library the app was built with (no
 * registry serves it): the fade-in drawable of one list row, built on the shared placeholder.
 */
public class ImageLoadAnimation extends ImageDrawable {

    public ImageLoadAnimation(Bitmap placeholder) {
        super(placeholder);
    }

    /**
     * Back to the placeholder, ready for the next image.
     */
    public void prepare() {
        setBitmap(null);
    }
}
