/*
 * Gives each install a random UUID, written once to the INSTALLATION file in the app's private
 * files directory. Later launches read the same file, and the value is then held in a static
 * field. The synchronized getter ensures that only one thread creates and reads the file in a
 * process.
 */
package fi.fennelix.android.apps.carhire.util;

import android.content.Context;

import fi.fennelix.android.apps.carhire.typedef.IO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Generates a unique id (unique against multiple installs of the application).
 */
public class Installation {
    private static String installationId = null;

    public synchronized static String getInstallationId(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                // The file is reused whenever it exists, so the ID stays the same until app data
                // is cleared.
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    try {
                        String id = UUID.randomUUID().toString();
                        out.write(id.getBytes());
                    } finally {
                        IO.closeQuietly(out);
                    }
                }
                installationId = readIdFromFile(installation);
            } catch (Exception e) {
                // Any I/O failure becomes an unchecked RuntimeException instead of returning null.
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    private static String readIdFromFile(File f) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(f, "r");
        try {
            // Reads the whole file, so the ID is exactly the bytes written, decoded with the
            // platform default charset.
            byte[] bytes = new byte[(int) raf.length()];
            raf.readFully(bytes);
            return new String(bytes);
        } finally {
            IO.closeQuietly(raf);
        }
    }
}
