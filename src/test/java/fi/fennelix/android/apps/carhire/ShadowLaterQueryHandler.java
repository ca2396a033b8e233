package fi.fennelix.android.apps.carhire;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAsyncQueryHandler;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Plays the platform's part for AsyncQueryHandler: a query runs later, its cursor is counted, a query
 * or count that throws hands back no cursor, and the result reaches the handler from the main looper,
 * as on a device (Robolectric's own shadow delivers the unread cursor inside startQuery, before a
 * fragment that starts its query in onCreate has its views). Registered in robolectric.properties.
 */
@Implements(AsyncQueryHandler.class)
public class ShadowLaterQueryHandler extends ShadowAsyncQueryHandler {

    @RealObject
    private AsyncQueryHandler handler;
    private ContentResolver resolver;

    @Implementation
    @Override
    protected void __constructor__(ContentResolver resolver) {
        super.__constructor__(resolver);
        // Kept so the task posted by startQuery can run the query itself, after startQuery has
        // returned.
        this.resolver = resolver;
    }

    @Implementation
    @Override
    protected void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String orderBy) {
        // Posting to the main looper defers the query until the looper runs, after a caller's
        // onCreate has built its views, as on a device.
        new Handler(Looper.getMainLooper()).post(() -> {
            Cursor cursor;
            try {
                cursor = resolver.query(uri, projection, selection, selectionArgs, orderBy);
                if (cursor != null) {
                    // Counting reads the cursor now, so a query that fails while reading throws
                    // inside the try and hands back null instead of failing later in the handler.
                    cursor.getCount();
                }
            } catch (Exception e) {
                cursor = null;
            }
            // onQueryComplete is protected on AsyncQueryHandler, so it is reached by reflection on
            // the real object.
            ReflectionHelpers.callInstanceMethod(handler, "onQueryComplete", ClassParameter.from(int.class, token),
                    ClassParameter.from(Object.class, cookie), ClassParameter.from(Cursor.class, cursor));
        });
    }
}
