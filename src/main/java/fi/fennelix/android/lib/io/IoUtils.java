/*
 * Copies a Reader into a Writer in 4096-char chunks until the end of the stream and closes
 * neither; the close helpers come from CursorUtils through subclassing.
 */
package fi.fennelix.android.lib.io;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Character stream copying; closing as in CursorUtils.
 */
public class IoUtils extends CursorUtils {

	public static void copy(Reader in, Writer out) throws IOException {
		char[] buffer = new char[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
