/*
 * Lists cached fares for the current car hire search, cheapest first, and starts the search
 * itself. onCreate sends the argument intent's query to FareSearchService and loads the fare cache
 * under token 1. The first row's query id then loads the query row under token 2, which fills the
 * header and may warn that the query is over an hour old. Service status reaches pauseHandler
 * through FaresStatusReceiver; onPause pauses that handler and onResume resumes it. The query
 * editor and fare details report back through onActivityResult with request codes 10 and 20.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.log4a.Log4a;
import fi.fennelix.android.apps.carhire.log4a.Log4aFactory;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareCache;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareQuery;
import fi.fennelix.android.apps.carhire.service.FareSearchService;
import fi.fennelix.android.apps.carhire.service.ServiceHelper;
import fi.fennelix.android.apps.carhire.typedef.A;
import fi.fennelix.android.apps.carhire.typedef.IO;
import fi.fennelix.android.apps.carhire.ui.phone.FareBookingActivity;
import fi.fennelix.android.apps.carhire.ui.phone.QueryEditorActivity;
import fi.fennelix.android.apps.carhire.ui.phone.ReservationListActivity;
import fi.fennelix.android.apps.carhire.util.AnalyticsUtils;
import fi.fennelix.android.apps.carhire.util.DateUtils;
import fi.fennelix.android.apps.carhire.util.ImageManager;
import fi.fennelix.android.apps.carhire.util.ImageManager.OnImageManagerListener;
import fi.fennelix.android.apps.carhire.util.ImageUtils;
import fi.fennelix.android.apps.carhire.util.IntentUtils;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler.AsyncQueryListener;
import fi.fennelix.android.apps.carhire.util.PauseHandler;

import image.support.graphics.drawable.widget.ImageDrawable;

import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareQuery.CompleteFareQuery;

public class FaresFragment extends ListFragment implements NotifyingAsyncQueryHandler.AsyncQueryListener {

	ImageManager imageManager;
	Cursor cursor;
	View loadingView;
	ViewGroup errorView, emptyView;
	private FaresListAdapter adapter;
	private FaresQueryHeaderView headerView;
	NotifyingAsyncQueryHandler queryHandler;
	CarHireContract.FareQuery query;
	Parcelable listState;
	/**
	 * Restored from saved state and cleared by startFareSearch; while true, the one-hour age
	 * warning for a loaded query is skipped.
	 */
	boolean ignoreOldQuery;
	float flingVelocity;
	/**
	 * Starts idle and is exposed through getScrollState.
	 */
	int scrollState = ListView.OnScrollListener.SCROLL_STATE_IDLE;

	/**
	 * scheduleImageLoading posts message 1 here, and statusReceiver delivers its callbacks on this
	 * handler.
	 */
	final Handler handler = new FaresMessageHandler();
	/**
	 * 2.5 × 1120 gives a fling speed threshold of 2800, shared at class level.
	 */
	static float flingVelocityThreshold = (float) (2.5 * 1120);

	boolean loadOnScroll = true;
	boolean loadingImages = false;
	private BitmapDrawable headerDrawable;

	private Log4a log;

	/**
	 * Paused in onPause and resumed in onResume; FaresStatusReceiver posts its status messages to
	 * it.
	 */
	PauseHandler pauseHandler = new FaresViewStateHandler(this);

	private ContentObserver contentObserver = new FaresObserver(this, new android.os.Handler());
	private ImageManager.OnImageManagerListener imageListener = new FaresImageListener(this);
	/**
	 * Handed to every fare search, so service status comes back on handler.
	 */
	private ResultReceiver statusReceiver = new FaresStatusReceiver(this, handler);

	void openFare(String fareId) {
		Intent intent = IntentUtils.createFareDetailsIntent(getActivity(), fareId);
		// The list scroll position is saved before details open; request code 20 routes the
		// details result to onActivityResult.
		listState = getListView().onSaveInstanceState();
		startActivityForResult(intent, 20);
	}

	void scheduleImageLoading() {
		// The message is obtained before removeMessages, so only earlier queued messages 1 are
		// dropped and this one is still sent; repeated calls collapse into one pending load, and
		// loadingImages stays true until loadVisibleImages resets it.
		Message message = handler.obtainMessage(1, this);
		handler.removeMessages(1);
		loadingImages = true;
		handler.sendMessage(message);
	}

	// Shows cached images on the visible rows and requests the missing ones
	void loadVisibleImages() {
		loadingImages = false;
		ListView lv = getListView();
		// Only the rows currently attached to the list are visited.
		int childCount = lv.getChildCount();
		for (int i = 0; i < childCount; i++) {
			FareViewHolder holder = (FareViewHolder) lv.getChildAt(i).getTag();
			// Rows without a holder tag, or whose image is already shown, are skipped.
			if (holder != null && !holder.imageLoaded) {
				String url = holder.imageUrl;
				BitmapDrawable cached = ImageUtils.loadCachedDrawable(url, null);
				if (cached != null) {
					ImageDrawable imageDrawable = holder.imageDrawable;
					imageDrawable.setBitmap(cached.getBitmap());
					holder.imageView.setImageDrawable(imageDrawable);
					imageDrawable.start();
					holder.imageLoaded = true;
				} else {
					// On a cache miss the row stays unloaded, so a later pass can still pick up
					// the image from the cache.
					imageManager.loadImage(url);
				}
			}
		}
		lv.invalidate();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		final FragmentActivity activity = getActivity();
		AnalyticsUtils analytics = AnalyticsUtils.getInstance(getActivity());
		analytics.trackPageView("/Fares");

		// Keeps the expiry-warning choice across recreation; onSaveInstanceState writes it.
		if (savedInstanceState != null) {
			ignoreOldQuery = savedInstanceState.getBoolean("ignoreOldQuery", false);
		}
		queryHandler = new NotifyingAsyncQueryHandler(activity.getContentResolver(), this);
		log = Log4aFactory.getLogger(FaresFragment.class);

		// A search starts only if the arguments hold an intent with data.
		queryFromIntent(BaseActivity.intentFromBundle(getArguments()));

		// Close a previously opened cursor
		if (cursor != null) {
			getActivity().stopManagingCursor(cursor);
			cursor = null;
		}
		// Cancels any pending token-1 load so only the query started below reports.
		queryHandler.cancelOperation(1);

		adapter = new FaresListAdapter(this);
		headerDrawable = adapter.getPlaceholderDrawable();
		// Token 1 loads every cached fare with the FaresQuery columns, cheapest first;
		// onQueryResult reads column 12 of this result.
		queryHandler.startQuery(1, null, CarHireContract.FareCache.contentUri,
				FaresFragment.FaresQuery.projection, null, null, "cache_price_amount ASC");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.cgw_fragment_fare_list, null);

		loadingView = v.findViewById(R.id.cgw_loading);

		errorView = (ViewGroup) v.findViewById(R.id.cgw_error);
		View button = errorView.findViewById(R.id.cgw_search);
		// The error and empty views each have their own search button.
		button.setOnClickListener(new FaresErrorSearchClickListener(this));

		emptyView = (ViewGroup) v.findViewById(R.id.cgw_empty);
		button = emptyView.findViewById(R.id.cgw_search);
		button.setOnClickListener(new FaresEmptySearchClickListener(this));

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here and again in onResume whenever onPause has cleared it.
		imageManager = new ImageManager(imageListener);

		ListView lv = getListView();
		lv.setOnScrollListener(new FaresScrollListener(this));
		lv.setOnTouchListener(new FaresTouchListener(this));
		lv.setOnItemSelectedListener(new FaresItemSelectedListener(this));
		lv.setOnItemClickListener(new FaresItemClickListener(this));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		A.assertNotNull(adapter, "list adapter not created");

		headerView = new FaresQueryHeaderView(this, getActivity());
		// The header is added before setListAdapter, which ListView requires on older platform
		// versions.
		getListView().addHeaderView(headerView);
		setListAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Nothing restarts once the activity is finishing.
		if (!getActivity().isFinishing()) {
			pauseHandler.resume();
			if (imageManager == null)
				imageManager = new ImageManager(imageListener);
			if (query != null)
				updateHeader();
			// The observer watches the fare cache URI and its descendants only while resumed;
			// onPause unregisters it.
			getActivity().getContentResolver().registerContentObserver(CarHireContract.FareCache.contentUri, true, contentObserver);
			// Requery picks up cache changes made while the fragment was paused.
			if (cursor != null)
				cursor.requery();
		}
	}

	final void updateVisibility() {
		boolean hasResults = cursor != null && cursor.getCount() > 0;
		// With no results, errorView is left as it is; with results, the error and empty views are
		// both hidden.
		if (!hasResults) {
			emptyView.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
		} else {
			getListView().setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.cgw_main_menu_items, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Only the reservations item is handled here; every other item goes to the superclass.
		if (item.getItemId() == R.id.cgw_menu_reservations) {
			Intent i = new Intent(getActivity(), ReservationListActivity.class);
			startActivity(i);
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	void loadQuery(Uri uri) {
		// Cancels a pending token-2 load so only the newest query URI reports.
		queryHandler.cancelOperation(2);
		queryHandler.queryAsync(2, uri, FaresFragment.QueryQuery.projection);
	}

	private void updateHeader() {
		if (query != null)
			headerView.bindQuery(query);
		else
			headerView.clear();
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseHandler.pause();
		// The manager is shut down and nulled so that onResume builds a fresh one.
		if (imageManager != null)
			imageManager.shutdown();
		imageManager = null;

		getActivity().getContentResolver().unregisterContentObserver(contentObserver);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("ignoreOldQuery", ignoreOldQuery);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageUtils.releaseCallbacks();
	}

	@Override
	public final void onQueryResult(int token, Object cookie, Cursor cursor) {
		FragmentActivity activity = getActivity();
		// Once the fragment is detached, results are closed and ignored.
		if (activity == null) {
			IO.closeCursor(cursor);
			return;
		}

		switch (token) {
		case 1: {
			if (cursor != null && cursor.moveToFirst()) {
				// column 12 is cache_query_id
				Uri uri = CarHireContract.FareQuery.buildUriForId(cursor.getLong(12));
				loadQuery(uri);
				// Steps back to position -1, where the cursor stood before moveToFirst.
				cursor.moveToPrevious();
			} else {
				headerView.clear();
			}
			this.cursor = cursor;
			// The activity manages this cursor, which is why this branch returns without closing
			// it.
			if (cursor != null)
				getActivity().startManagingCursor(cursor);
			adapter.changeCursor(this.cursor);
			// No cursor counts as no fares.
			if (this.cursor == null || this.cursor.getCount() == 0) {
				boolean explicit = false;
				Activity host = getActivity();
				if (host != null) {
					Intent i = host.getIntent();
					if (i != null) {
						String action = i.getStringExtra("fi.fennelix.android.apps.carhire.intent.extra.ACTION");
						explicit = Intent.ACTION_VIEW.equals(action);
					}
				}
				// Explicit means the activity was launched by HomeActivity.openFares with
				// ACTION_VIEW; an empty cache then opens the query editor and returns before
				// updateVisibility.
				if (explicit) {
					openQueryEditor();
					return;
				}
			}
			updateVisibility();
			return;
		}
		case 2: {
			try {
				if (cursor.moveToFirst()) {
					query = CarHireContract.FareQuery.fromCursor(cursor);
					if (!ignoreOldQuery) {
						// A query made 90 minutes ago gives an age of 5,400,000 ms, which is above
						// 3,600,000, so the dialog shows; a query exactly one hour old does not.
						long age = System.currentTimeMillis() - query.getCreated();
						if (age > 3600000L) {
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle(R.string.cgw_common_message_query_expired_title);
							builder.setMessage(getString(R.string.cgw_common_message_query_expired_message,
									DateUtils.formatHours(activity, age)));
							builder.setPositiveButton(R.string.cgw_common_button_yes, new FaresConfirmClickListener(this));
							builder.setNegativeButton(R.string.cgw_common_button_no, new FaresDismissClickListener(this));
							builder.setCancelable(false);
							builder.show();
						}
					}
				} else {
					// With no query row the header is cleared.
					query = null;
				}
				updateHeader();
			} finally {
				IO.closeCursor(cursor);
			}
			break;
		}
		}
		// Results for any token other than 1 or 2 also reach this line and are closed here.
		IO.closeCursor(cursor);
	}

	final boolean isLoadingImages() {
		return loadingImages;
	}

	final ImageManager getImageManager() {
		return imageManager;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Code 10 is the query editor: OK starts a search from the returned intent, and any other
		// result finishes the activity when there are no fares to show.
		case 10: {
			switch (resultCode) {
			case Activity.RESULT_OK: {
				queryFromIntent(data);
				break;
			}
			default: {
				if (cursor == null || cursor.getCount() == 0)
					getActivity().finish();
				break;
			}
			}
			break;
		}
		case 20: {
			switch (resultCode) {
			// Result code 1 from fare details forwards that intent, with its data and extras, to
			// FareBookingActivity.
			case 1: {
				Intent i = new Intent(data);
				i.setClass(getActivity(), FareBookingActivity.class);
				startActivity(i);
				break;
			}
			}
			break;
		}
		}
	}

	private void queryFromIntent(Intent intent) {
		// With no intent or no data, no search starts; only the log is flushed.
		if (intent == null || intent.getData() == null) {
			log.flush();
		} else {
			startFareSearch(CarHireContract.FareQuery.parseFromUri(intent.getData()));
		}
	}

	void startFareSearch(CarHireContract.FareQuery query) {
		// Reset so that the new query's age is checked again.
		ignoreOldQuery = false;
		FragmentActivity activity = getActivity();
		// The query's search URI goes to FareSearchService as an ACTION_SEARCH intent together
		// with statusReceiver.
		Intent i = new Intent(Intent.ACTION_SEARCH, query.buildSearchUri());
		i.putExtra(ServiceHelper.EXTRA_STATUS_RECEIVER, statusReceiver);
		i.setClass(activity, FareSearchService.class);
		activity.startService(i);
	}

	final void openQueryEditor() {
		final FragmentActivity activity = getActivity();
		Intent open = new Intent(activity, QueryEditorActivity.class);
		// The editor is prefilled with the current query when there is one; its result returns
		// under request code 10.
		if (query != null)
			open.setData(query.buildSearchUri());
		startActivityForResult(open, 10);
	}

	final int getScrollState() {
		return scrollState;
	}

	/**
	 * Columns for the token-2 load of a single query row.
	 */
	public interface QueryQuery extends CarHireContract.FareQuery.CompleteFareQuery {
	}

	public interface OnFaresFragmentListener {
	}

	public interface FaresQuery {

		/**
		 * The order fixes the column indexes: index 12, cache_query_id, is read by position in
		 * onQueryResult, so reordering breaks that lookup.
		 */
		String[] projection = { "_id",
				"cache_fare_id",
				"cache_price_amount", "cache_price_currency",
				"cache_veh_group", "cache_veh_large_image_url",
				"cache_veh_name", "cache_veh_doors",
				"cache_veh_seats", "cache_veh_transmission",
				"cache_veh_aircon", "cache_price_discount",
				"cache_query_id" };

	}
}
