/*
 * Adds an Accept-Encoding: gzip header to each outgoing request unless the caller already set one,
 * so an explicit encoding is left alone; GzipResponseInterceptor unpacks such replies.
 */
package fi.fennelix.android.apps.carhire.util;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks the server for a gzip-compressed response.
 */
public class GzipRequestInterceptor implements HttpRequestInterceptor {

    @Override
    public void process(HttpRequest request, HttpContext context) {
        if (!request.containsHeader("Accept-Encoding")) {
            request.addHeader("Accept-Encoding", "gzip");
        }
    }
}
