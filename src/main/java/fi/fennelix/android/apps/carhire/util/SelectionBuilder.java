/*
 * Builds the parts of one SQLite statement across chained calls: a table, where clauses joined
 * with AND, their ? arguments in order, and an alias map for projected columns. query, update and
 * delete hand these parts to SQLiteDatabase. The builder keeps its state after running, so later
 * where calls add to the same selection.
 */
package fi.fennelix.android.apps.carhire.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collects a table, ANDed selection clauses with their arguments, and a projection map, then runs
 * query, update or delete with them.
 */
public class SelectionBuilder {
    private String table;
    private final StringBuilder selection = new StringBuilder();
    /**
     * Arguments are kept in the order their clauses were added, which has to match the order of ?
     * placeholders across the joined selection.
     */
    private final ArrayList<String> selectionArgs = new ArrayList<String>();
    private final HashMap<String, String> projectionMap = new HashMap<String, String>();

    public SelectionBuilder table(String table) {
        this.table = table;
        return this;
    }

    /**
     * ANDs a clause onto the selection; a null or empty clause adds nothing.
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            return this;
        }
        if (this.selection.length() > 0) {
            this.selection.append(" AND ");
        }
        // The parentheses keep an OR from binding to neighbouring clauses: where("a=1 OR b=2")
        // then where("c=3") gives "(a=1 OR b=2) AND (c=3)".
        this.selection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                this.selectionArgs.add(arg);
            }
        }
        return this;
    }

    public SelectionBuilder whereEquals(String column, String value) {
        return where(column + "=?", value);
    }

    /**
     * A projected column named alias is read as expression.
     */
    public SelectionBuilder map(String alias, String expression) {
        // A later map or mapToTable call for the same alias replaces the earlier entry.
        projectionMap.put(alias, expression + " AS " + alias);
        return this;
    }

    public SelectionBuilder mapToTable(String column, String table) {
        // Qualifies a column that several joined tables share: mapToTable("_id", "cars") gives
        // "cars._id AS _id".
        projectionMap.put(column, table + "." + column + " AS " + column);
        return this;
    }

    /**
     * orderBy follows ORDER BY as given, so it may carry a LIMIT.
     */
    public Cursor query(SQLiteDatabase db, String[] projection, String orderBy) {
        if (projection != null) {
            String[] mapped = new String[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String target = projectionMap.get(projection[i]);
                // A name with no mapping passes through unchanged; a null projection selects every
                // column.
                mapped[i] = target != null ? target : projection[i];
            }
            projection = mapped;
        }
        return db.query(table, projection, getSelection(), getSelectionArgs(), null, null, orderBy);
    }

    public Cursor queryMapped(SQLiteDatabase db, String[] projection, String orderBy) {
        return query(db, projection, orderBy);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(table, values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(table, getSelection(), getSelectionArgs());
    }

    private String getSelection() {
        // Returns null rather than "" so SQLite runs with no WHERE clause and touches every row.
        return selection.length() > 0 ? selection.toString() : null;
    }

    private String[] getSelectionArgs() {
        return selectionArgs.toArray(new String[selectionArgs.size()]);
    }
}
