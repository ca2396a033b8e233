/*
 * Shows help entries in an expandable list, either every entry or those matching a search or topic
 * URI in its arguments. loadQuery releases the current cursor, picks the URI and a display term,
 * and starts an async load under token 1. onQueryResult makes that result the activity-managed
 * cursor and the adapter's data. A content observer is registered only between onResume and
 * onPause, and onResume shows the search term panel when a term is set.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.lib.io.CursorUtils;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler.AsyncQueryListener;

public class HelpFragment extends Fragment implements NotifyingAsyncQueryHandler.AsyncQueryListener {

	/**
	 * Managed by the host activity; swapped out by loadQuery and onQueryResult.
	 */
	Cursor cursor;
	ExpandableListView helpList;
	ViewGroup searchTermPanel;
	int selectedGroup = -1;
	String searchTerm;

	private NotifyingAsyncQueryHandler queryHandler;
	private HelpExpandableAdapter adapter;
	private TextView searchTermView;

	private ContentObserver contentObserver = new HelpCursorObserver(this, new Handler());

	void editSearchTerm() {
		// Reopens system search prefilled with the current term.
		getActivity().startSearch(searchTerm, false, Bundle.EMPTY, false);
	}

	void clearSearchTerm() {
		searchTermPanel.setVisibility(View.GONE);
		// Bundle.EMPTY is the exact instance loadQuery checks by identity, so all help loads
		// without reopening search.
		loadQuery(Bundle.EMPTY);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Activity activity = getActivity();
		queryHandler = new NotifyingAsyncQueryHandler(activity.getContentResolver(), this);
		adapter = new HelpExpandableAdapter(this, activity);
		loadQuery(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.cgw_fragment_help, container, false);
		helpList = (ExpandableListView) v.findViewById(R.id.cgw_help);
		helpList.setAdapter(adapter);
		helpList.setOnGroupExpandListener(new HelpGroupExpandListener(this));
		searchTermPanel = (ViewGroup) v.findViewById(R.id.cgw_search_term_panel);
		searchTermView = (TextView) v.findViewById(R.id.cgw_search_term);
		searchTermView.setOnClickListener(new HelpEditSearchClickListener(this));
		v.findViewById(R.id.cgw_clear).setOnClickListener(new HelpClearSearchClickListener(this));
		return v;
	}

	public final void loadQuery(Bundle arguments) {
		if (cursor != null) {
			getActivity().stopManagingCursor(cursor);
			cursor = null;
		}
		// Cancels a pending token-1 load so an older load cannot replace this one.
		queryHandler.cancelOperation(1);

		Intent intent = BaseActivity.intentFromBundle(arguments);
		Uri uri = null;

		if (intent.getData() == null) {
			// No query given: reopen the search UI unless called with empty arguments
			if (arguments != Bundle.EMPTY) {
				getActivity().startSearch(null, false, Bundle.EMPTY, false);
			}

			uri = CarHireContract.Help.contentUri;
			searchTerm = null;
		} else {
			uri = intent.getData();
			// The display term is the URI's second segment, or failing that '#' followed by the
			// first segment.
			searchTerm = CarHireContract.Help.extractSegment2(uri);
			if (searchTerm == null) {
				searchTerm = '#' + CarHireContract.Help.extractSegment1(uri);
			}
		}
		queryHandler.startQuery(1, null, uri, HelpColumns.helpProjection, null, null, null);
	}

	@Override
	public final void onQueryResult(int token, Object cookie, Cursor cursor) {
		// A search the provider cannot run comes back as null: it shows as an empty list.
		if (cursor == null)
			cursor = new MatrixCursor(HelpColumns.helpProjection);
		Activity hostActivity = getActivity();
		// Results for a detached fragment or for another token are closed and not shown.
		if (hostActivity != null && token == 1) {
			if (this.cursor != null) {
				// The previous managed cursor is released before the new one is managed.
				hostActivity.stopManagingCursor(this.cursor);
			}
			hostActivity.startManagingCursor(this.cursor = cursor);
			adapter.changeCursor(this.cursor);
			// A single result is expanded right away.
			if (this.cursor.getCount() == 1)
				helpList.expandGroup(0);
		} else {
			Log.w("CgwHelpFragment", "activity null or not our token, activity" + hostActivity + ", token: " + token);
			CursorUtils.close(cursor);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().getContentResolver().registerContentObserver(CarHireContract.Help.contentUri, true, contentObserver);
		// The panel follows searchTerm as loadQuery last set it; clearSearchTerm hides it
		// directly.
		if (!TextUtils.isEmpty(searchTerm)) {
			searchTermPanel.setVisibility(View.VISIBLE);
			searchTermView.setText(searchTerm);
		} else {
			searchTermPanel.setVisibility(View.GONE);
			searchTermView.setText(null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().getContentResolver().unregisterContentObserver(contentObserver);
	}

}
