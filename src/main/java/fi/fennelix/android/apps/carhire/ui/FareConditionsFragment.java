/*
 * Loads and lists the rental conditions for a fare in steps chained by tokens. onCreate queries
 * the fare URI from the arguments (token 1), and that row's first column is passed as a reference
 * to ServiceHelper.startConditionsSync. On a successful sync, resultReceiver queries the stored
 * conditions for the reference the service returns (token 2). That row holds JSON that is parsed,
 * flattened into termList and announced to the adapter, which was built with this fragment. Every
 * cursor reaching onQueryResult is closed on every path, including after the fragment has left its
 * activity.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.lib.io.CursorUtils;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalConditions;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalConditions.RentalTermGroup;
import fi.fennelix.android.apps.carhire.service.ServiceHelper;
import fi.fennelix.android.apps.carhire.typedef.IO;
import fi.fennelix.android.apps.carhire.util.AnalyticsUtils;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler.AsyncQueryListener;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Show rental conditions for the fare, if available.
 */
public class FareConditionsFragment extends Fragment implements AsyncQueryListener
{
    private RentalConditionsAdapter adapter;
    private Uri dataUri;
    private View loadingView;
    private ExpandableListView conditionsList;
    NotifyingAsyncQueryHandler queryHandler;
    LayoutInflater inflater;
    /**
     * Flat list of every group's terms in group order, cleared and refilled on each token-2
     * result.
     */
    ArrayList<RentalTermGroup.RentalTerm> termList;

    /** Handler for service result receiver results. */
    private final ResultReceiver resultReceiver = new ResultReceiver(new Handler())
    {
        // Runs through the Handler created along with the fragment, so on that thread's looper.
        // Only STATUS_FINISHED_SUCCESS acts; any other result code is ignored, and the loading
        // view stays up.
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            switch (resultCode)
            {
                case ServiceHelper.STATUS_FINISHED_SUCCESS:
                {
                    // A pending conditions query is cancelled first, so an earlier one cannot
                    // deliver its result after this newer one.
                    queryHandler.cancelOperation(2);
                    queryHandler.queryAsync(2, RentalConditions.buildUri(
                            resultData.getString("reference")), RentalConditionsColumns.columns);

                    break;
                }
            }
        }
    };

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // track page view
        AnalyticsUtils.getInstance(getActivity()).trackPageView("/FareConditions");

        // initialize
        queryHandler = new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);
        termList = new ArrayList();
        adapter = new RentalConditionsAdapter(this);

        // extract intent parameters
        dataUri = BaseActivity.intentFromBundle(getArguments()).getData();

        // Without a data URI no query is started, so no sync runs and the loading view is never
        // swapped for the list.
        if (dataUri != null)
        {
            queryHandler.cancelOperation(1);
            queryHandler.queryAsync(1, dataUri, PickupCacheColumns.columns);
        }

        this.inflater = LayoutInflater.from(getActivity());
    }
    /**
     * @param intent intent to build the fragment arguments from
     * @return FareConditionsFragment instance
     */
    public static FareConditionsFragment newInstance(Intent intent)
    {
        final FareConditionsFragment fragment = new FareConditionsFragment();
        fragment.setArguments(BaseActivity.bundleFromIntent(intent));

        return fragment;
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no parent; the fragment manager attaches the returned root.
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.cgw_fragment_fare_conditions, null);

        this.conditionsList = (ExpandableListView) rootView.findViewById(R.id.cgw_conditions);
        this.conditionsList.setAdapter(adapter);
        // loadingView and conditionsList are set only here, so the token-2 branch relies on the
        // view having been created.
        loadingView = rootView.findViewById(R.id.cgw_loading);

        return rootView;
    }

    /** Dispatch query results as available. */
    @Override
    public final void onQueryResult(int token, Object cookie, Cursor cursor)
    {
        // A result arriving after the fragment has been detached only has its cursor closed.
        if (getActivity() == null)
        {
            CursorUtils.closeCursor(cursor);
            return;
        }

        switch (token)
        {
            case 1:
            {
                try
                {
                    // Column 0 of the first row is taken as the reference for the sync. An empty
                    // cursor only logs, leaving the loading view in place.
                    if (cursor.moveToFirst())
                    {
                        String reference = cursor.getString(0);
                        ServiceHelper.startConditionsSync(getActivity(), resultReceiver, reference);
                    }
                    else
                    {
                        Log.e("CgwFareConditionsActivity", "could not load fare cache data for Uri");
                    }
                }
                finally
                {
                    IO.closeCursor(cursor);
                }

                break;
            }

            case 2:
            {
                // The loading view is swapped for the list before parsing, so an empty record or
                // bad JSON leaves the list showing whatever terms it already held.
                loadingView.setVisibility(View.GONE);
                conditionsList.setVisibility(View.VISIBLE);

                try
                {
                    if (cursor.moveToFirst())
                    {
                        // If fromJson throws a JSONException, the clear below never runs and the
                        // previous terms are kept.
                        final RentalConditions conditions = RentalConditions.fromJson(cursor.getString(0));
                        // Clearing first keeps a repeated result from duplicating terms. For
                        // example, groups of 2 and 3 terms leave 5 entries, with the first group's
                        // terms first.
                        termList.clear();
                        for (RentalTermGroup termGroup : conditions.getGroups()) {
                        	termList.addAll(termGroup.getTerms());
                        }

                        // The adapter holds this fragment rather than the list, so it has to be
                        // told that termList changed.
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        Log.e("CgwFareConditionsActivity", "could not load rental conditions, no such record");
                    }
                }
                catch (JSONException e)
                {
                    Log.e("CgwFareConditionsActivity", "parsing rental conditions JSON failed", e);
                }
                finally
                {
                    IO.closeCursor(cursor);
                }

                break;
            }

            // Results for any other token are only closed.
            default:
            {
                IO.closeCursor(cursor);
                break;
            }
        }
    }
}
