/*
 * Writes bitmaps as full-quality PNG into carhire/small-images on external storage, the directory
 * ImageUtils reads thumbnails from. saveBitmap creates the directory on first use and then writes
 * the named file.
 */
package fi.fennelix.android.apps.carhire.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import fi.fennelix.android.lib.io.CursorUtils;

public final class ImportUtils {
    /**
     * Prevent instantiation.
     */
    private ImportUtils() { }

    public static File getCacheDirectory() {
        return new File(Environment.getExternalStorageDirectory(),
                        "carhire/small-images");
    }

    /**
     * Returns false when the directory setup throws an IOException or the file cannot be opened.
     * loadCachedDrawable looks files up by sanitized name, so name must already be in that form
     * for it to be found.
     */
    public static boolean saveBitmap(String name, Bitmap pixels) {
        FileOutputStream out = null;
        boolean result = false;
        try {
            File cacheDir = getCacheDirectory();
            if (!cacheDir.exists()) {
                // The .nomedia marker is created only when the directory did not exist yet.
                cacheDir.mkdirs();
                // prevent mediascanner from traversing our cache dir
                (new File(cacheDir, ".nomedia")).createNewFile();
            }

            File file = new File(cacheDir, name);
            try {
                out = new FileOutputStream(file);
                pixels.compress(Bitmap.CompressFormat.PNG, 100, out);
                result = true;
            }
            catch (FileNotFoundException e) {
                Log.w("CgwImportUtils", "could not write to: " + file, e);
            }
            finally {
                CursorUtils.closeQuietly(out);
            }
        }
        catch (IOException e) {
            Log.w("CgwImportUtils", "could not ensure cache", e);
        }
        return result;
    }
}
