/*
 * Writes fare search queries through the content provider and reads the newest one back. insert
 * records the new row's id on the query object. getLatestQuery returns the row with the highest
 * query_created, or null when the table is empty.
 */
package fi.fennelix.android.apps.carhire.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import fi.fennelix.android.lib.io.CursorUtils;
import fi.fennelix.android.apps.carhire.typedef.IO;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler;

public class FareQueryManager implements NotifyingAsyncQueryHandler.AsyncQueryListener {

	private final ContentResolver resolver;
	private final NotifyingAsyncQueryHandler queryHandler;

	public FareQueryManager(Context context) {
		this(context.getContentResolver());
	}

	public FareQueryManager(ContentResolver resolver) {
		this.resolver = resolver;
		queryHandler = new NotifyingAsyncQueryHandler(this.resolver, null);
	}

	public final void insert(CarHireContract.FareQuery query) {
		ContentValues values = query.toContentValues();
		Uri queryUri = resolver.insert(CarHireContract.FareQuery.CONTENT_URI, values);
		query.setIdFromUri(queryUri);
		
	}

	public final CarHireContract.FareQuery getLatestQuery() {
		// LIMIT 1 is carried in the sort order string, which ends up after ORDER BY in the SQL, so
		// at most one row is read.
		final String order = "query_created DESC LIMIT 1";
		final Cursor c = resolver.query(CarHireContract.FareQuery.CONTENT_URI,
				CompleteFareQueryAlias.projection, null, null, order);
		try {
			if (c.moveToFirst()) {
				return CarHireContract.FareQuery.fromCursor(c);
			}
			else {
				return null;
			}
		}
		finally {
			IO.closeQuietly(c);
		}
	}

	@Override
	public final void onQueryResult(int token, Object cookie, Cursor cursor) {
		// The result is not used; closing the cursor only frees its resources.
		CursorUtils.close(cursor);
	}
}
