/*
 * Expandable-list adapter for help entries. Each group row shows the title from column 1 of the
 * group cursor. Its single child row shows that entry's body. getChildrenCursor builds the child
 * data in memory from group column 2 as a one-row MatrixCursor instead of running a query, so
 * every group has exactly one child. The adapter is built with a null group cursor, so it shows no
 * groups until a cursor is set.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorTreeAdapter;
import android.widget.TextView;

import com.dallebex.android.apps.carhire.R;

final class HelpExpandableAdapter extends CursorTreeAdapter {
	
	private LayoutInflater inflater;
	final HelpFragment fragment;

	public HelpExpandableAdapter(HelpFragment fragment, Context context) {
		super(null, context);
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
	}

	protected final void bindChildView(View view, Context context, Cursor cursor, boolean lastChild) {
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		// child cursor columns: _id, help_body
		textView.setText(cursor.getString(1));
	}

	protected final void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		// group cursor column 1: help_title
		textView.setText(cursor.getString(1));
	}

	protected final View newChildView(Context context, Cursor cursor, boolean lastChild, ViewGroup parent) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(context);
		textView.setId(android.R.id.text1);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // The left padding of 36 pixels indents the body under its title.
        textView.setPadding(36, 5, 0, 5);
        textView.setLinksClickable(true);
        // Linkify.ALL turns web and email addresses, phone numbers and map addresses in the body
        // into tappable links.
        textView.setAutoLinkMask(Linkify.ALL);
        return textView;
	}

	protected final View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
		// attachToRoot is false because the list adds the row to its parent itself.
		return inflater.inflate(R.layout.cgw_help_list_item_group, parent, false);
	}

	protected final Cursor getChildrenCursor(Cursor cursor) {
		MatrixCursor mc = new MatrixCursor(new String[] { "_id", "help_body" });
		// The row id is fixed at 0 because each child cursor holds only this one row.
		mc.addRow(new Object[] { 0, cursor.getString(2) });
		return mc;
	}
}
