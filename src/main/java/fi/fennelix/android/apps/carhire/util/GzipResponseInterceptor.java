/*
 * Wraps a response's entity in a decompressing one when its Content-Encoding lists gzip in any
 * letter case; other encodings and bodiless responses pass through unchanged.
 */
package fi.fennelix.android.apps.carhire.util;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.protocol.HttpContext;

/**
 * Unpacks a gzip-compressed response body.
 */
public class GzipResponseInterceptor implements HttpResponseInterceptor {

    @Override
    public void process(HttpResponse response, HttpContext context) {
        final HttpEntity entity = response.getEntity();
        // A response with no body has a null entity, so both the entity and its header are checked
        // before use.
        final Header encoding = entity != null ? entity.getContentEncoding() : null;
        if (encoding != null) {
            for (HeaderElement element : encoding.getElements()) {
                if ("gzip".equalsIgnoreCase(element.getName())) {
                    // The wrapper inflates as the body is read; returning at the first gzip
                    // element keeps the entity from being wrapped twice.
                    response.setEntity(new GzipDecompressingEntity(entity));
                    return;
                }
            }
        }
    }
}
