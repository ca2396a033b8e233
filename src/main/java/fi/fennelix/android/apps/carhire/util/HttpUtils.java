package fi.fennelix.android.apps.carhire.util;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public final class HttpUtils {

    /**
     * Reads what is left of the entity so its connection can be reused. A null entity is
     * allowed; a failure is only logged.
     */
    public static void closeEntity(HttpEntity entity) {
        try {
            // consume does nothing for null or non-streaming entities. Otherwise it closes the
            // content stream, which releases the connection.
            EntityUtils.consume(entity);
        }
        catch (IOException e) {
            Log.w("CgwHttpUtils", "closing entity failed", e);
        }
    }
}
