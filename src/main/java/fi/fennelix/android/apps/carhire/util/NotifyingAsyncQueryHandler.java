/*
 * Runs content-provider queries and deletes on AsyncQueryHandler's worker. Query results are
 * handed back to a listener that is held only weakly, so a pending query does not keep, for
 * example, an activity alive.
 */
package fi.fennelix.android.apps.carhire.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * Slightly more abstract {@link AsyncQueryHandler} that helps keep a
 * {@link WeakReference} back to a listener.
 */
public class NotifyingAsyncQueryHandler extends AsyncQueryHandler {
    private WeakReference mListener;

    public NotifyingAsyncQueryHandler(ContentResolver resolver, AsyncQueryListener listener) {
        super(resolver);
        mListener = new WeakReference(listener);
    }

    /**
     * Queries with no selection, arguments or sort order; token identifies the query in
     * onQueryResult.
     */
    public final void queryAsync(int token, Uri uri, String[] projection) {
        String[] selectionArgs = null;
        String sortOrder = null;
        String selection = null;
        startQuery(token, null, uri, projection, selection, selectionArgs, sortOrder);
    }

    public final void deleteAsync(Uri uri) {
        // Uses token -1, and no completion callback is overridden, so the delete's result is
        // ignored.
        startDelete(-1, null, uri, null, null);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A collected listener means nobody owns the cursor, so it is closed here. When a listener
        // exists, it receives the cursor and must close it.
        AsyncQueryListener listener = mListener == null ? null : (AsyncQueryListener) mListener.get();
        if (listener != null) {
            listener.onQueryResult(token, cookie, cursor);
        } else if (cursor != null) {
            cursor.close();
        }
    }

    public static interface AsyncQueryListener {
        public void onQueryResult(int token, Object cookie, Cursor cursor);
    }
}
