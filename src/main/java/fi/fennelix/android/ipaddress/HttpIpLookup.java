/*
 * Looks up the client's public address by reading the whole body of an HTTP response from the
 * configured URL as text. Connecting waits up to 10 seconds and each read up to 5; I/O failures
 * propagate to the caller, and the stream is closed on both success and failure.
 */
package fi.fennelix.android.ipaddress;

import fi.fennelix.android.apps.carhire.CarhireProperties;
import fi.fennelix.android.lib.io.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;

public final class HttpIpLookup extends IpLookup {

    public HttpIpLookup() {
    }

    @Override
    public final String fetchIp() throws IOException {
        InputStream stream = null;
        try {
            // The URL comes from the settings on every lookup; a bad one fails as an IOException.
            final URLConnection conn = new URL(CarhireProperties.getIpUrl()).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(5 * 1000);

            stream = conn.getInputStream();
            final StringWriter writer = new StringWriter();

            // The reader uses the platform default charset, and the body is returned as-is,
            // including any trailing whitespace.
            IoUtils.copy(new InputStreamReader(stream), writer);
            return writer.toString();
        }
        finally {
            IoUtils.closeQuietly(stream);

        }
    }

}
