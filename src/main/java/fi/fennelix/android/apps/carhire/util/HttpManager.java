package fi.fennelix.android.apps.carhire.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

/**
 * One HTTP client shared by the plain downloads (vehicle images), safe for several threads.
 */
public final class HttpManager {

    /**
     * The thread-safe connection manager lets concurrent execute calls share this one client and
     * its pooled connections.
     */
    private static final HttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(), null);

    /**
     * The caller must consume the response entity, e.g. with HttpUtils.closeEntity, to free the
     * connection.
     */
    public static HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
