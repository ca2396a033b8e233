/*
 * Cursor adapter for location spinners. Each row shows cursor column 2 as its text and keeps
 * column 1 as the view's String tag, so selection listeners can read the chosen id from the
 * selected view. It is built with a null cursor and shows no rows until one is supplied.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Simple non-generic cursor adapter for Spinners that displays single text column from a cursor.
 */
final class LocationSpinnerAdapter extends CursorAdapter {
	
	private LayoutInflater inflater;
	private int textColumn;
	private int tagColumn;
	final LocationPickerFragment fragment;

	/**
	 * @param context a context
	 */
	public LocationSpinnerAdapter(LocationPickerFragment fragment, Context context) {
		super(context, null);
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
		// The indexes are fixed, so any cursor given to this adapter needs the id at index 1 and
		// the display name at index 2.
		textColumn = 2;
		tagColumn = 1;
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		TextView tv = (TextView) view; // view returned by simple_spinner_item
		tv.setText(cursor.getString(textColumn));
		tv.setTag(cursor.getString(tagColumn));
	}

	@Override
	public final View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
		// Drop-down rows use the platform drop-down layout but are filled by the same bindView.
		// That layout must therefore also be a bare TextView for the cast to hold.
		return inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
	}
}
