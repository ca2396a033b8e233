package fi.fennelix.android.apps.carhire;

import android.content.AsyncQueryHandler;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAsyncQueryHandler;

/**
 * Plays the platform's part for AsyncQueryHandler: a query's result reaches the handler later, from
 * the main looper, as on a device (Robolectric's own shadow delivers it inside startQuery, before a
 * fragment that starts its query in onCreate has its views). Registered in robolectric.properties.
 */
@Implements(AsyncQueryHandler.class)
public class ShadowLaterQueryHandler extends ShadowAsyncQueryHandler {

    @Implementation
    @Override
    protected void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String orderBy) {
        new Handler(Looper.getMainLooper()).post(
                () -> super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy));
    }
}
