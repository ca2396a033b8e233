/*
 * Loads thumbnails from the on-disk image cache and downloads images over HTTP together with their
 * Last-Modified time. loadCachedDrawable sanitizes the name and checks drawableCache. On a miss it
 * reads the file through loadBitmapFromFile from ImportUtils.getCacheDirectory, shrinks or
 * enlarges it with scaleBitmap, and centres it on a 118x118 white square. The result is stored
 * behind a SoftReference, so the garbage collector may drop it and the next call rebuilds it. All
 * state is static and shared by every caller; only the reusable scale matrix is exchanged inside
 * synchronized blocks.
 */
package fi.fennelix.android.apps.carhire.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

import fi.fennelix.android.lib.io.CursorUtils;

public class ImageUtils {
    private static final Paint leftShadowPaint;
    private static final Paint rightShadowPaint;
    private static final Paint bottomShadowPaint;
    private static final Paint shadowPaint;
    private static final Paint backgroundPaint;
    private static final Paint bitmapPaint;
    private static final BitmapDrawable emptyDrawable;

    /**
     * A single spare Matrix for scaleBitmap: a caller takes it and leaves null, then puts it back
     * when done, so two threads never draw with the same instance.
     */
    private static volatile Matrix scaleMatrix;

    /**
     * Created on first use by fetchBitmap and then reused for every later Last-Modified header.
     */
    private static SimpleDateFormat lastModifiedFormat;

    /**
     * Cache of scaled drawables loaded from the image cache directory,
     * keyed by sanitized file name.
     */
    private static final HashMap<String, SoftReference<BitmapDrawable>> drawableCache;

    static {
        leftShadowPaint = new Paint();
        // Horizontal gradient over the first 4 pixels, from half-transparent black to fully
        // transparent; CLAMP keeps the end colours beyond that range.
        leftShadowPaint.setShader(new LinearGradient(0.0f, 0.0f, 4.0f, 0.0f, 0x7F000000, 0, Shader.TileMode.CLAMP));
        rightShadowPaint = new Paint();
        rightShadowPaint.setShader(new LinearGradient(0.0f, 0.0f, 4.0f, 0.0f, 0x00000000, 0x4F000000, Shader.TileMode.CLAMP));
        bottomShadowPaint = new Paint();
        // Three-stop gradient between x=5 and x=13 that is transparent at both ends and darkest at
        // the midpoint.
        bottomShadowPaint.setShader(new LinearGradient(5.0f, 0.0f, 13.0f, 0.0f, new int[] {
            0x00000000, 0x26000000, 0x00000000 }, new float[] { 0.0f,0.5f, 1.0f }, Shader.TileMode.CLAMP));
        shadowPaint = new Paint();
        // Blurred 6-pixel black shadow drawn with no offset, so it spreads evenly around the
        // shape.
        shadowPaint.setShadowLayer(6.0f, 0.0f, 0.0f, 0x99000000);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setFilterBitmap(true);
        shadowPaint.setColor(0xFF000000);
        shadowPaint.setStyle(Paint.Style.FILL);
        // Opaque white fill that loadCachedDrawable paints behind each thumbnail, so the bars
        // around a non-square image are white.
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(0xFFFFFFFF);
        // Anti-aliasing and bitmap filtering keep scaled thumbnails smooth instead of blocky.
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        emptyDrawable = new BitmapDrawable();

        drawableCache = new HashMap<String, SoftReference<BitmapDrawable>>();
    }

    /**
     * Prevent instantiation.
     */
    private ImageUtils() { }

    public static String sanitizeFileName(String fileName) {
        return fileName.replaceAll("/", "_").replaceAll(":", "_");
    }

    /**
     * Load a {@link BitmapDrawable} from the in-memory cache or, failing that,
     * from the image cache directory, scaled into a 118x118 square. Returns the
     * given default drawable if no image could be loaded.
     */
    public static BitmapDrawable loadCachedDrawable(String name,
                                                    BitmapDrawable defaultDrawable) {
        // load scaled bitmap from cache
        String fileName = sanitizeFileName(name);

        // A cache hit can still yield null when the collector has cleared the soft reference; that
        // case falls through to a reload from disk.
        SoftReference<BitmapDrawable> cached = drawableCache.get(fileName);
        BitmapDrawable result = cached != null ? cached.get() : null;
        if (result == null) {
            Bitmap pixels = loadBitmapFromFile(fileName);
            if (pixels != null) {
                final int W = 118;
                final int H = 118;
                int w = pixels.getWidth();
                int h = pixels.getHeight();
                // The smaller factor makes both sides fit the box. For example, 236x118 gives
                // min(0.5, 1.0) = 0.5, so it becomes 118x59. Smaller images are enlarged: 59x59
                // gives 2.0.
                float scale = Math.min((float)W / w, (float)H / h);

                // The factor is exactly 1.0 only when one side is already 118 and the other is no
                // larger. Such a bitmap, for example 118x80, is cached at its own size without the
                // white square.
                if (scale != 1.0f) {
                    w = (int)(w * scale);
                    h = (int)(h * scale);
                    Bitmap bm = scaleBitmap(pixels,
                                            w,
                                            h,
                                            bitmapPaint);
                    // getConfig can return null for some decoded formats; ARGB_8888 is then used
                    // for the square.
                    Bitmap.Config c = pixels.getConfig();
                    if (c == null) {
                        c = Bitmap.Config.ARGB_8888;
                    }
                    Bitmap bmDest = Bitmap.createBitmap(W, H, c);
                    Canvas cDest = new Canvas(bmDest);
                    cDest.drawPaint(backgroundPaint);
                    // Integer division centres the image. For example, 118x59 is drawn at (0, 29).
                    cDest.drawBitmap(bm, (W - w) / 2, (H - h) / 2, null);
                    pixels = bmDest;
                }
                result = new BitmapDrawable(pixels);
                drawableCache.put(fileName, new SoftReference<BitmapDrawable>(result));
            }
        }
        // The default is returned only when the file is absent or cannot be decoded; failed loads
        // are not cached, so each call retries the disk.
        if (result != null) {
            return result;
        }
        else {
            return defaultDrawable;
        }
    }

    /**
     * Detaches every live cached drawable from the view it was last attached to, so the cache does
     * not keep views reachable. The drawables themselves stay cached.
     */
    public static void releaseCallbacks() {
        // release the callbacks to the views
        for (SoftReference<BitmapDrawable> sr : drawableCache.values()) {
            BitmapDrawable d = sr.get();
            if (d != null) {
                d.setCallback(null);
            }
        }
    }

    /**
     * Holder for a download result; bitmap is null when the request or decoding failed, and
     * lastModified is null when the header is missing or does not parse.
     */
    public static class ExpiringBitmap {
        public Bitmap bitmap;
        public Calendar lastModified;
    }

    /**
     * Always returns a holder, never null; callers must check its fields.
     */
    public static ExpiringBitmap downloadBitmap(String url) {
        return fetchBitmap(url);
    }

    private static ExpiringBitmap fetchBitmap(String url) {
        ExpiringBitmap result = new ExpiringBitmap();

        final HttpGet getRequest = new HttpGet(url);

        HttpEntity entity = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // An IOException while sending the request is logged by the outer catch, leaving both
            // fields null.
            HttpResponse response = HttpManager.execute(getRequest);
            entity = response.getEntity();
            // Only status 200 is decoded; any other status is logged with its reason phrase.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result.lastModified = null;
                Header modifiedHeader = response.getFirstHeader("Last-Modified");
                if (modifiedHeader != null) {
                    if (lastModifiedFormat == null) {
                        // The US locale lets English day and month names in HTTP dates parse
                        // whatever the device language is.
                        lastModifiedFormat = new SimpleDateFormat(
                                "EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                    }
                    Calendar cal = GregorianCalendar.getInstance();
                    try {
                        Date d = lastModifiedFormat.parse(modifiedHeader.getValue());
                        cal.setTime(d);
                        result.lastModified = cal;
                    }
                    catch (ParseException e) {
                    }
                }
                try {
                    inputStream = entity.getContent();
                    // The whole body is buffered in memory before decoding; decodeByteArray
                    // returns null for data that is not an image.
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    outputStream = new BufferedOutputStream(os, 4096);
                    CursorUtils.copy(inputStream, outputStream);
                    // Flushing pushes the 4096-byte buffer into os; without it, toByteArray could
                    // miss the tail of the image.
                    outputStream.flush();
                    byte[] data = os.toByteArray();
                    result.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                catch (IOException e) {
                    Log.e("CgwImageUtils", "Could not load image from "
                            + url, e);
                }
                finally {
                    CursorUtils.closeQuietly(inputStream);
                    CursorUtils.closeQuietly(outputStream);
                }
            }
            else {
                Log.e("CgwImageUtils",
                        "bad response for "
                                + url + ": #"
                                + response.getStatusLine().getStatusCode()
                                + " "
                                + response.getStatusLine().getReasonPhrase());
            }
        } catch (IOException e) {
            Log.e("CgwImageUtils",
                    "Could not load image from "
                            + url, e);
        } finally {
            // consumeContent runs on every path, including error statuses and exceptions, so the
            // connection's body is fully released.
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                    Log.e("CgwImageUtils",
                            "Could not load image from "
                                    + url, e);
                }
            }
        }

        return result;
    }

    /**
     * Expects an already sanitized name. Returns null when the file does not exist or
     * BitmapFactory cannot decode it.
     */
    private static Bitmap loadBitmapFromFile(String name) {
        Bitmap result = null;
        File cacheDir = ImportUtils.getCacheDirectory();
        File f = new File(cacheDir, name);
        if (f.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(f);
                result = BitmapFactory.decodeStream(in, null, null);
            }
            catch (FileNotFoundException e) {
                Log.e("CgwImageUtils", "loading image failed", e);
            }
            finally {
                CursorUtils.closeQuietly(in);
            }
        }
        return result;
    }

    /**
     * Returns a new ARGB_8888 bitmap of b drawn at tw x th pixels. Because pad is 0, the padding
     * terms have no effect on any size.
     */
    private static Bitmap scaleBitmap(Bitmap b, int tw, int th, Paint paint) {
        final int pad = 0;
        Matrix m = null;
        // The lock object is the Bitmap class, shared by all calls, so the take-and-return of
        // scaleMatrix is atomic across threads.
        synchronized (b.getClass()) {
            m = scaleMatrix;
            scaleMatrix = null;
        }
        if (m == null) {
            m = new Matrix();
        }

        // calculate matrix for scaling
        final int w = b.getWidth();
        final int h = b.getHeight();
        // For example, a 236-wide source scaled to 118 gives scaleX 0.5.
        final float scaleX = (float)tw / w;
        final float scaleY = (float)th / h;

        // do the matrix scaling in RectF space, not pixel space
        final RectF dest = new RectF(0, 0, w, h);

        m.setScale(scaleX, scaleY);

        Bitmap r = null;
        Canvas canvas = new Canvas();
        canvas.translate(0, 0);
        Rect sSrc = new Rect(pad,
                             pad,
                             w + pad,
                             h + pad);

        // The matrix is the identity only when tw equals w and th equals h; that branch copies the
        // bitmap at its original size.
        if (m != null && !m.isIdentity()) {
            RectF scaledDest = new RectF();
            // mapRect gives the scaled bounds, for example (0,0,236,118) becomes (0,0,118,59).
            // Scaling about the origin keeps left and top at 0, so dx and dy are 0.
            m.mapRect(scaledDest, dest);
            float dx = -scaledDest.left;
            float dy = -scaledDest.top;
            // Rounding the scaled width and height gives the output size, for example 118x59.
            r = Bitmap.createBitmap(
                    Math.round(scaledDest.width()) + pad,
                    Math.round(scaledDest.height()) + pad,
                    Bitmap.Config.ARGB_8888);
            canvas.translate(dx, dy);
            canvas.concat(m);
        }
        else {
            r = Bitmap.createBitmap(w + pad, h + pad, Bitmap.Config.ARGB_8888);
            paint = null;
        }
        canvas.setBitmap(r);
        canvas.drawRect(0, 0, w, h, paint);

        // The full source is drawn into dest in source coordinates; the canvas matrix then maps it
        // onto the scaled output.
        canvas.drawBitmap(b, sSrc, dest, bitmapPaint);

        // Puts the matrix back so the next call can reuse it instead of allocating.
        synchronized (b.getClass()) {
            scaleMatrix = m;
        }

        return r;
    }
}
