/*
 * Lists the stored reservations and opens one when it is tapped. onCreate installs the adapter,
 * starts an asynchronous query for all reservations and starts ReservationService. onQueryResult
 * hands the cursor to the adapter and to the activity's cursor management, and switches between
 * the list and an empty message. One content observer watches the reservation URI while the
 * fragment is resumed and is also registered on the cursor once it arrives.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.provider.CarHireContract.Reservation;
import fi.fennelix.android.apps.carhire.service.ReservationService;
import fi.fennelix.android.apps.carhire.ui.phone.ReservationActivity;
import fi.fennelix.android.apps.carhire.util.AnalyticsUtils;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler.AsyncQueryListener;

public class ReservationListFragment extends ListFragment implements AsyncQueryListener {
    /**
     * The current result cursor, set by onQueryResult.
     */
    Cursor cursor;
    private ReservationListAdapter adapter;
    private NotifyingAsyncQueryHandler queryHandler;
    /**
     * Observer callbacks are delivered through a Handler created on the thread that builds the
     * fragment.
     */
    private ContentObserver observer = new ReservationObserver(this, new Handler());

    private TextView emptyMessage;

    private ViewStub emptyStub;

    /**
     * Builds the reservation URI from the row id and opens it with an explicit ACTION_VIEW intent
     * for ReservationActivity.
     */
    static void openReservation(ReservationListFragment fragment, long id) {
        Uri uri = Reservation.buildUri(id);
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri, fragment.getActivity(),
                ReservationActivity.class));
    }

    /**
     * The update is posted to the UI thread so that callers on other threads can use it.
     */
    static void postEmptyState(ReservationListFragment fragment, boolean itemsAvailable) {
        fragment.getActivity().runOnUiThread(new ReservationRefreshTask(fragment, itemsAvailable));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        AnalyticsUtils.getInstance(getActivity()).trackPageView("/ReservationList");
        queryHandler = new NotifyingAsyncQueryHandler(activity.getContentResolver(), this);
        // Any earlier cursor and any pending token-1 query are dropped before the new adapter and
        // query are set up, so an old result cannot reach the new adapter.
        if (cursor != null) {
            activity.stopManagingCursor(cursor);
            cursor = null;
        }
        setListAdapter(null);
        queryHandler.cancelOperation(1);
        adapter = new ReservationListAdapter(this, activity);
        setListAdapter(adapter);
        queryHandler.queryAsync(1, Reservation.contentUri,
                ReservationColumns.columns);
        // The service starts only when an activity is attached; otherwise a warning is logged.
        activity = getActivity();
        if (activity == null) {
            Log.w("CgwReservationsFragment", "no activity attached, cannot start service");
        } else {
            Intent intent = new Intent(activity, ReservationService.class);
            activity.startService(intent);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater
                .inflate(R.layout.cgw_fragment_reservation_list, null);
        emptyStub = (ViewStub) viewGroup.findViewById(R.id.cgw_stub_message);
        return viewGroup;
    }

    public void onResume() {
        super.onResume();

        Activity activity = getActivity();
        // Passing true for descendants means changes under the reservation URI also notify the
        // observer.
        activity.getContentResolver().registerContentObserver(Reservation.contentUri, true, observer);
    }

    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        activity.getContentResolver().unregisterContentObserver(observer);
    }

    public void onDestroy() {
        super.onDestroy();
        // The cursor stays managed by the activity; the observer on it goes with this fragment.
        if (cursor != null) {
            cursor.unregisterContentObserver(observer);
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setOnItemClickListener(new ReservationItemClickListener(this));
    }

    public final void onQueryResult(int token, Object cookie, Cursor cursor) {
        Activity activity = getActivity();
        if (activity != null) {
            this.cursor = cursor;
            // The empty state follows the row count: zero rows show the message and hide the list.
            updateEmptyState(this.cursor.getCount() > 0);
            activity.startManagingCursor(this.cursor);
            this.cursor.registerContentObserver(observer);
            adapter.changeCursor(this.cursor);
        } else if (cursor != null) {
            // A result that arrives after the fragment has lost its activity is closed, because no
            // activity will manage it.
            cursor.close();
        }
    }

    final void updateEmptyState(boolean itemsAvailable) {
        if (itemsAvailable) {
            if (emptyMessage != null) {
                emptyMessage.setVisibility(View.GONE);
            }
            getListView().setVisibility(View.VISIBLE);
        } else {
            // A ViewStub can be inflated only once, so the message view is kept in emptyMessage
            // and reused on later calls.
            if (emptyMessage == null) {
                emptyMessage = (TextView) emptyStub.inflate().findViewById(R.id.cgw_message);
                emptyMessage.setText(R.string.cgw_reservation_list_no_reservations_message);
            }
            emptyMessage.setVisibility(View.VISIBLE);
            getListView().setVisibility(View.GONE);
        }
    }
}
