package fi.fennelix.android.lib.io;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Null-safe closing of cursors and streams, and stream copying.
 */
public class CursorUtils {

	/**
	 * Protected so IoUtils can extend it and inherit the closing helpers.
	 */
	protected CursorUtils() {
	}

	public static void close(Closeable closeable) {
		closeQuietly(closeable);
	}

	public static void closeCursor(Cursor cursor) {
		closeQuietly(cursor);
	}

	/**
	 * Closes, ignoring null and any IOException; closing twice is harmless.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int count;
		// Copies to end of stream. Neither stream is closed or flushed.
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
