/*
 * Draws the placeholder until setBitmap and then start are called, then fades the new bitmap in
 * over it for 250 ms, invalidating itself each frame; setBitmap without start shows only the
 * placeholder.
 */
package image.support.graphics.drawable.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Stand-in for the fade-in image drawable of an image-loading library the app was built with (no
 * registry serves it). Draws a placeholder bitmap; after setBitmap and start it fades the loaded
 * bitmap in over the placeholder.
 */
public class ImageDrawable extends Drawable {
    private static final int FADE_MILLIS = 250;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Bitmap placeholder;
    private Bitmap bitmap;
    private long startTime = -1;
    private int alpha = 255;

    public ImageDrawable(Bitmap placeholder) {
        this.placeholder = placeholder;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        startTime = -1;
        invalidateSelf();
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float done = 0;
        if (bitmap != null && startTime >= 0) {
            done = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) FADE_MILLIS);
        }
        if (done < 1 && placeholder != null) {
            paint.setAlpha(alpha);
            canvas.drawBitmap(placeholder, null, getBounds(), paint);
        }
        if (done > 0) {
            paint.setAlpha((int) (alpha * done));
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
        if (done > 0 && done < 1) {
            invalidateSelf();
        }
    }

    private Bitmap shown() {
        return bitmap != null ? bitmap : placeholder;
    }

    @Override
    public int getIntrinsicWidth() {
        return shown() != null ? shown().getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return shown() != null ? shown().getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
