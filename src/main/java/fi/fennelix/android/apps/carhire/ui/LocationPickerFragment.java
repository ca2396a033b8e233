/*
 * Drives three cascading spinners (country, city, location) for picking a pick-up point, or a
 * drop-off point that depends on a chosen pick-up, for one supplier. Each level loads in two
 * steps: a ServiceHelper call asks the service to refresh stored data, the service reports back
 * through resultReceiver, and on success an async query on queryHandler delivers a cursor to
 * onQueryResult, which hands it to that level's adapter. A selection requested before its list is
 * loaded is kept in a pending field and applied later: for countries when the cursor arrives, for
 * cities and locations when setCityEnabled or setLocationEnabled re-enables the spinner. onCreate
 * must run before onCreateView, because the views take the adapters that onCreate builds. Earlier
 * choices are restored through two extra query tokens for the pick-up and drop-off rows.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.lib.io.CursorUtils;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffCity;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffCountry;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffLocation;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalCity;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalCountry;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalLocation;
import fi.fennelix.android.apps.carhire.service.ServiceHelper;
import fi.fennelix.android.apps.carhire.typedef.A;
import fi.fennelix.android.apps.carhire.typedef.IO;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler;
import fi.fennelix.android.apps.carhire.util.NotifyingAsyncQueryHandler.AsyncQueryListener;

public class LocationPickerFragment extends Fragment implements NotifyingAsyncQueryHandler.AsyncQueryListener {

	private static final String TAG = "CgwLocationPickerFragment";

	/**
	 * Static, so every instance shares it; several calls below pass the literal "TJ" instead of
	 * this field, so changing one value does not change the others.
	 */
	static String supplierId = "TJ";

	Spinner countrySpinner;
	Spinner citySpinner;
	Spinner locationSpinner;

	/**
	 * Keys waiting for their spinner to be filled; each is cleared only when a matching row is
	 * selected, and a failed match leaves it as it was.
	 */
	String pendingCountry;
	String pendingCity;
	String pendingLocation;

	private CursorAdapter countryAdapter;
	/**
	 * Placeholder shown in the city and location spinners while they are disabled; selectCity and
	 * selectLocation compare against it to tell that the real rows are not there yet.
	 */
	ArrayAdapter loadingAdapter;
	CursorAdapter cityAdapter;
	CursorAdapter locationAdapter;

	/**
	 * Cursors currently managed by the activity; each one is released from management before
	 * changeCursor replaces it.
	 */
	Cursor countryCursor;
	private Cursor cityCursor;
	private Cursor locationCursor;

	/**
	 * True unless the arguments flag drop-off; it selects between the rental and drop-off provider
	 * tables and service calls everywhere below.
	 */
	boolean isPickUp;

	private String pickUpUri;
	private String dropOffUri;

	/**
	 * Country and, if present, city taken from the pick-up location's key; set by the
	 * TOKEN_PICKUP_LOCATION result and read as the fallback when no drop-off row is found.
	 */
	private String[] pickUpLocationParts;

	NotifyingAsyncQueryHandler queryHandler;
	/**
	 * Registered on the current mode's country table in onResume and unregistered in onPause.
	 */
	private ContentObserver contentObserver = new LocationObserver(this, queryHandler);

	/**
	 * Built with the same null queryHandler as the observer above, because field initializers run
	 * before onCreate.
	 * Routes service progress by action: result code 1 means the update has started and 3 means it
	 * has finished and the data can be re-queried.
	 */
	ResultReceiver resultReceiver = new ResultReceiver(queryHandler) {

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {

			// Every result must carry a Bundle with an "action" entry; a null bundle would throw
			// here.
			String action = resultData.getString("action");

			// COUNTRY CHANGED

			if ("fi.fennelix.android.apps.carhire.UPDATE_PICKUP_COUNTRIES".equals(action)
					|| "fi.fennelix.android.apps.carhire.UPDATE_DROP_OFF_COUNTRIES".equals(action)) {

				// Other result codes are ignored; only the started and success codes are acted on,
				// for every action.
				if (resultCode == ServiceHelper.STATUS_STARTED) {
					onCountriesUpdating();
				} else if (resultCode == ServiceHelper.STATUS_FINISHED_SUCCESS) {
					queryCountries(LocationPickerFragment.this);
				}
			}

			// CITY CHANGED

			else if ("fi.fennelix.android.apps.carhire.UPDATE_PICKUP_CITIES".equals(action)
					|| "fi.fennelix.android.apps.carhire.UPDATE_DROP_OFF_CITIES".equals(action)) {

				if (resultCode == ServiceHelper.STATUS_FINISHED_SUCCESS) {
					queryCities(LocationPickerFragment.this, resultData);
				} else if (resultCode == ServiceHelper.STATUS_STARTED) {
					onCitiesUpdating(LocationPickerFragment.this);
				}
			}

			// LOCATION CHANGED

			else if ("fi.fennelix.android.apps.carhire.UPDATE_PICKUP_LOCATIONS".equals(action)
					|| "fi.fennelix.android.apps.carhire.UPDATE_DROP_OFF_LOCATIONS".equals(action)) {

				if (resultCode == ServiceHelper.STATUS_FINISHED_SUCCESS) {
					queryLocations(LocationPickerFragment.this, resultData);
				} else if (resultCode == ServiceHelper.STATUS_STARTED) {
					onLocationsUpdating(LocationPickerFragment.this);
				}
			}

		}

	};

	/**
	 * Identify each async query so cancelOperation and onQueryResult can tell them apart; the five
	 * values must stay distinct.
	 */
	static final int TOKEN_COUNTRY = 1;
	static final int TOKEN_CITY = 2;
	static final int TOKEN_LOCATION = 3;
	private static final int TOKEN_PICKUP_LOCATION = 4;
	private static final int TOKEN_DROPOFF_LOCATION = 5;

	/**
	 * Requeries only when the country cursor has already been loaded and the fragment is still
	 * attached, and posts the work to the UI thread.
	 */
	static void onCountriesChanged(LocationPickerFragment fragment) {
		Activity activity = fragment.getActivity();
		if (fragment.countryCursor != null && activity != null) {
			activity.runOnUiThread(new LocationRequeryTask(fragment));
		}
	}

	// reloads the cities once the service has refreshed them
	static void queryCities(LocationPickerFragment fragment, Bundle resultData) {
		// Reads the supplier from the service result, shadowing the static field, so the query
		// matches what the service actually refreshed.
		String supplierId = resultData.getString("supplierId");
		String countryId = resultData.getString("countryId");
		// Drops any city query still waiting, so cities for an earlier country cannot arrive after
		// these.
		fragment.queryHandler.cancelOperation(TOKEN_CITY);
		if (fragment.isPickUp) {
			fragment.queryHandler.startQuery(TOKEN_CITY, null, CarHireContract.RentalCity.buildChildrenUri(supplierId, countryId),
					RentalCityColumns.rentalCityProjection, null, null, "rental_city_name");
		} else {
			// Drop-off cities are further keyed by the location id that the service puts in the
			// result bundle.
			String locationId = resultData.getString("locationId");
			fragment.queryHandler.startQuery(TOKEN_CITY, null,
					CarHireContract.DropOffCity.buildUriWithKey(supplierId, countryId, locationId),
					DropOffCityColumns.dropOffCityProjection, null, null, "drop_off_city_name");
		}
	}

	// asks the service to refresh the cities of the selected country
	static void onCountrySelected(LocationPickerFragment fragment, String countryId) {
		// Only starts the refresh; the cities are loaded later by queryCities when resultReceiver
		// gets the success code.
		if (fragment.isPickUp) {
			ServiceHelper.startUpdatePickupCities(fragment.getActivity(), "TJ", countryId, fragment.resultReceiver);
		} else {
			ServiceHelper.startUpdateDropOffCities(fragment.getActivity(), supplierId, countryId, fragment.pickUpUri,
					fragment.resultReceiver);
		}
	}

	/**
	 * Disabling shows the placeholder adapter; enabling restores the city cursor adapter and then
	 * applies any city queued by selectCity.
	 */
	static void setCityEnabled(LocationPickerFragment fragment, boolean enabled) {
		fragment.citySpinner.setEnabled(enabled);
		fragment.citySpinner.setAdapter(enabled ? fragment.cityAdapter : fragment.loadingAdapter);
		if (enabled && fragment.pendingCity != null) {
			fragment.selectCity(fragment.pendingCity);
		}
	}

	/**
	 * Issues the same country queries as onCreate; drop-off countries are keyed by the pick-up
	 * URI.
	 */
	static void queryCountries(LocationPickerFragment fragment) {
		if (fragment.isPickUp) {
			fragment.queryHandler.startQuery(TOKEN_COUNTRY, null, CarHireContract.RentalCountry.buildUriForKey(supplierId),
					RentalCountryColumns.rentalCountryProjection, null, null, "rental_country_name");
		} else {
			String pickUpUri = fragment.pickUpUri;
			fragment.queryHandler.startQuery(TOKEN_COUNTRY, null, CarHireContract.DropOffCountry.buildUri(supplierId, pickUpUri),
					DropOffCountryColumns.dropOffCountryProjection, null, null, "drop_off_country_name");
		}
	}

	// reloads the locations once the service has refreshed them
	static void queryLocations(LocationPickerFragment fragment, Bundle resultData) {
		String supplierId = resultData.getString("supplierId");
		String countryId = resultData.getString("countryId");
		String cityId = resultData.getString("cityId");
		// Country and city ids are joined into a single parent key for the children URI.
		String toKeyForChildren = CarHireContract.RentalLocation.joinKeys(countryId, cityId);
		fragment.queryHandler.cancelOperation(TOKEN_LOCATION);
		if (fragment.isPickUp) {
			fragment.queryHandler.startQuery(TOKEN_LOCATION, null,
					CarHireContract.RentalLocation.buildChildrenUri(supplierId, toKeyForChildren),
					LocationColumns.locationProjection, null, null, "location_name COLLATE NOCASE ASC");
		} else {
			Uri dropOffLocationUri = CarHireContract.DropOffLocation.buildUriWithKeys(supplierId, countryId, cityId,
					resultData.getString("locationId"));
			fragment.queryHandler.startQuery(TOKEN_LOCATION, null, dropOffLocationUri,
					DropOffLocationColumns.dropOffLocationProjection, null, null, "dropoff_location_name");
		}
	}

	// asks the service to refresh the locations of the selected city
	static void onCitySelected(LocationPickerFragment fragment, String cityId) {
		// The country id comes from column 1 of the selected country row, so this needs the
		// country spinner to hold a cursor row, which holds once countries are loaded.
		A.assertNotEmpty(cityId, "onCitySelected: cityId cannot be empty ");
		String countryId = ((Cursor) fragment.countrySpinner.getSelectedItem()).getString(1);
		if (fragment.isPickUp) {
			ServiceHelper.startUpdatePickupLocations(fragment.getActivity(), "TJ", countryId, cityId,
					fragment.resultReceiver);
		} else {
			ServiceHelper.startUpdateDropOffLocations(fragment.getActivity(), supplierId, countryId, cityId,
					fragment.pickUpUri, fragment.resultReceiver);
		}
	}

	/**
	 * Same pattern as setCityEnabled, for locations and pendingLocation.
	 */
	static void setLocationEnabled(LocationPickerFragment fragment, boolean enabled) {
		fragment.locationSpinner.setEnabled(enabled);
		fragment.locationSpinner.setAdapter(enabled ? fragment.locationAdapter : fragment.loadingAdapter);
		if (enabled && fragment.pendingLocation != null) {
			fragment.selectLocation(fragment.pendingLocation);
		}
	}

	static void onCountriesUpdating() {
	}

	/**
	 * 100 and 101 are the messages sent with arg1 1 once city and location cursors arrive; here
	 * both go out with arg1 0, since the locations depend on the city being refreshed.
	 */
	static void onCitiesUpdating(LocationPickerFragment fragment) {
		fragment.queryHandler.sendMessage(fragment.queryHandler.obtainMessage(100));
		fragment.queryHandler.sendMessage(fragment.queryHandler.obtainMessage(101));
	}

	static void onLocationsUpdating(LocationPickerFragment fragment) {
		fragment.queryHandler.sendMessage(fragment.queryHandler.obtainMessage(101));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Activity activity = getActivity();

		// The fragment is passed as the listener, so every query result comes back to
		// onQueryResult.
		queryHandler = new LocationQueryHandler(this, activity.getContentResolver(), this);

		// load loading adapter
		loadingAdapter = ArrayAdapter.createFromResource(activity, R.array.cgw_spinner_loading, android.R.layout.simple_spinner_item);

		Bundle args = this.getArguments();

		Activity context = getActivity();

		// A missing flag defaults to false, so a fragment without arguments for it works in
		// pick-up mode; getArguments must not be null.
		isPickUp = !args.getBoolean("fi.fennelix.android.apps.carhire.intent.extra.is_drop_off", false);
		pickUpUri = args.getString("fi.fennelix.android.apps.carhire.intent.extra.pick_up_uri");
		dropOffUri = args.getString("fi.fennelix.android.apps.carhire.intent.extra.drop_off_uri");

		// Drop-off mode needs the pick-up URI, because drop-off countries, cities and locations
		// are all requested relative to it.
		if (!isPickUp) {
			A.assertNotNull(pickUpUri, "pickUpId is required for drop off selection");
		}

		// clear any old loaded cursors
		if (countryCursor != null) {
			// Released from the activity's management before the reference is dropped.
			context.stopManagingCursor(countryCursor);
			countryCursor = null;
		}
		if (cityCursor != null) {
			context.stopManagingCursor(cityCursor);
			cityCursor = null;
		}
		if (locationCursor != null) {
			context.stopManagingCursor(locationCursor);
			locationCursor = null;
		}

		// create a new adapter for each spinner
		countryAdapter = new LocationSpinnerAdapter(this, context);
		cityAdapter = new LocationSpinnerAdapter(this, context);
		locationAdapter = new LocationSpinnerAdapter(this, context);

		// cancel old updates (if any)
		queryHandler.cancelOperation(TOKEN_COUNTRY);
		queryHandler.cancelOperation(TOKEN_CITY);
		queryHandler.cancelOperation(TOKEN_LOCATION);
		queryHandler.cancelOperation(TOKEN_PICKUP_LOCATION);
		queryHandler.cancelOperation(TOKEN_DROPOFF_LOCATION);

		// query previous location selection (if any)
		if (pickUpUri != null) {
			// In pick-up mode the result preselects country, city and location; in drop-off mode
			// it is what starts the drop-off country refresh, so drop-off countries appear only
			// after this row is found.
			queryHandler.startQuery(TOKEN_PICKUP_LOCATION, null,
					CarHireContract.RentalLocation.buildUri(supplierId, pickUpUri), LocationParentColumns.locationParentProjection, null, null, null);
		}

		// Starts the service refresh and queries the stored countries at once, so rows already
		// stored show without waiting; the success result re-queries them through resultReceiver.
		if (isPickUp) {
			// query service for country filter data
			ServiceHelper.startUpdatePickupCountries(context, resultReceiver);
			queryHandler.startQuery(TOKEN_COUNTRY, null,
					CarHireContract.RentalCountry.buildUriForKey(supplierId),
					RentalCountryColumns.rentalCountryProjection, null, null, "rental_country_name");
		} else {
			if (dropOffUri != null) {
				// Looks up the earlier drop-off choice; "LIMIT 1" is appended to the sort order to
				// get a single row.
				queryHandler.startQuery(TOKEN_DROPOFF_LOCATION, null,
						CarHireContract.DropOffLocation.CONTENT_URI_KEY, DropOffPickupRefColumns.dropOffPickupProjection,
						"dropoff_location_id=?", new String[] { dropOffUri },
						"dropoff_updated LIMIT 1");
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Watches only the country table of the current mode, with descendants excluded.
		final Uri uri = isPickUp ? CarHireContract.RentalCountry.CONTENT_URI : CarHireContract.DropOffCountry.CONTENT_URI;
		getActivity().getContentResolver().registerContentObserver(uri, false, contentObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Registered again in onResume.
		getActivity().getContentResolver().unregisterContentObserver(contentObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
		View layout = inflater.inflate(R.layout.cgw_fragment_query_location_picker, parent, false);

		countrySpinner = (Spinner) layout.findViewById(R.id.cgw_country);
		// The adapters must already exist, so this relies on onCreate having run first.
		countrySpinner.setAdapter(countryAdapter);
		countrySpinner.setOnItemSelectedListener(new CountrySelectionListener(this));

		citySpinner = (Spinner) layout.findViewById(R.id.cgw_city);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setOnItemSelectedListener(new CitySelectionListener(this));

		locationSpinner = (Spinner) layout.findViewById(R.id.cgw_location);
		locationSpinner.setAdapter(locationAdapter);
		locationSpinner.setOnItemSelectedListener(new LocationNoOpSelectionListener(this));

		return layout;
	}

	/**
	 * Returns null while the spinner holds the placeholder or nothing, because only a cursor row
	 * carries an id; the URI is always built with the rental table and "TJ", in either mode.
	 */
	public final Uri getSelectedLocationUri() {
		Object selectedItem = locationSpinner.getSelectedItem();
		String locationId = null;
		if (selectedItem instanceof Cursor) {
			// Column 1 holds the location id used in the URI; getSelectedLocationName reads column 2.
			locationId = ((Cursor) selectedItem).getString(1);
		} else {
			Log.w(TAG, "cannot read selected location from: " + selectedItem);
		}
		return locationId == null ? null : CarHireContract.RentalLocation.buildUri("TJ", locationId);
	}

	/**
	 * Returns null under the same conditions as getSelectedLocationUri.
	 */
	public final String getSelectedLocationName() {
		Object selectedItem = locationSpinner.getSelectedItem();
		String selectedName = null;
		if (selectedItem instanceof Cursor) {
			selectedName = ((Cursor) selectedItem).getString(2);
		} else {
			Log.w(TAG, "cannot read selected location from: " + selectedItem);
		}
		return selectedName;
	}

	@Override
	public final void onQueryResult(int token, Object cookie, Cursor cursor) {

		// the activity may already be gone when the query completes
		if (getActivity() == null) {
			return;
		}

		switch (token) {

		case TOKEN_COUNTRY: {

			// The activity manages the cursor, and changeCursor closes the previous one, so the
			// activity stops managing that one first.
			if (countryCursor != null) {
				getActivity().stopManagingCursor(countryCursor);
			}
			countryCursor = cursor;
			getActivity().startManagingCursor(countryCursor);
			countryAdapter.changeCursor(countryCursor);

			// apply a selection queued before the countries were loaded
			if (pendingCountry != null) {
				// Applies a country queued by selectCountry when it found the spinner empty.
				selectCountry(pendingCountry);
			}

			return;
		}
		case TOKEN_CITY: {

			if (cityCursor != null) {
				getActivity().stopManagingCursor(cityCursor);
			}
			cityCursor = cursor;
			getActivity().startManagingCursor(cityCursor);
			cityAdapter.changeCursor(cityCursor);

			// Signals that the city cursor has arrived, with arg1 1, after the adapter already has
			// the new cursor.
			queryHandler.sendMessage(queryHandler.obtainMessage(100, 1, 0));

			return;
		}

		case TOKEN_LOCATION: {

			if (locationCursor != null) {
				getActivity().stopManagingCursor(locationCursor);
			}
			locationCursor = cursor;
			getActivity().startManagingCursor(locationCursor);
			locationAdapter.changeCursor(locationCursor);

			// Same signal for locations, with message 101.
			queryHandler.sendMessage(queryHandler.obtainMessage(101, 1, 0));

			return;
		}

		case TOKEN_PICKUP_LOCATION:

			try {

				// An empty result means the stored pick-up URI matched no row.
				if (cursor.moveToFirst()) {

					// Column 2 holds a joined country/city key; splitKeys yields country first and
					// then city, if present, and null for a row with no parent key.
					String key = cursor.getString(2);

					pickUpLocationParts = CarHireContract.RentalLocation.splitKeys(key);
					String countryId = pickUpLocationParts == null ? null : pickUpLocationParts[0];

					String locationId = cursor.getString(1);

					if (isPickUp) {

						selectCountry(countryId);
						if (pickUpLocationParts != null && pickUpLocationParts.length > 1) {
							selectCity(pickUpLocationParts[1]);
						}
						selectLocation(locationId);

					} else {

						// Drop-off mode does not preselect here; it asks for drop-off countries
						// reachable from this pick-up location, and they arrive through
						// resultReceiver and queryCountries.
						ServiceHelper.startUpdateDropOffCountries(getActivity(), supplierId, locationId, resultReceiver);
					}


				} else {
					Log.e(TAG, "pickup location not found: " + pickUpUri);
					// Pick-up mode just leaves the spinners unselected; drop-off mode closes the
					// activity, since no drop-off country refresh gets started without this row.
					if (isPickUp) {
						return;
					}

					getActivity().finish();
				}


			} finally {
				CursorUtils.closeQuietly(cursor);
			}
			// Returns so that control does not reach the close at the end of the method for this
			// token.
			return;

		case TOKEN_DROPOFF_LOCATION:

			try {

				if (cursor.moveToFirst()) {

					// Column 1 holds the joined country and city keys; indexing [1] below requires
					// splitKeys to return at least two entries.
					String dropOffLocationKeys =  cursor.getString(1);
					String[] splitKeys = CarHireContract.DropOffLocation.splitKeys(dropOffLocationKeys);
					String dropOffCountryId = splitKeys[0];
					String dropOffCityId = splitKeys[1];

					selectCountry(dropOffCountryId);
					selectCity(dropOffCityId);
					// The drop-off URI itself is matched against column 1 of the location rows.
					selectLocation(dropOffUri);

				} else {

					// Falls back to the pick-up country and, if its key has one, city.
					if (pickUpLocationParts != null) {
						// pickUpLocationParts is set only by the pick-up result, so if that query
						// has not completed yet nothing is preselected here.
						selectCountry(pickUpLocationParts[0]);
						if (pickUpLocationParts.length > 1) {
							selectCity(pickUpLocationParts[1]);
						}
						selectLocation(dropOffUri);
					}

				}

			} finally {
				IO.closeQuietly(cursor);
			}

			break;

		default:
			// Unknown tokens fall through to the close below.
			break;

		}

		CursorUtils.closeQuietly(cursor);

	}

	/**
	 * Matches the key against column 1 of each row by a linear scan. The item count alone cannot
	 * tell the placeholder from real rows, so the adapter is compared too, and in either case the
	 * key is queued for setCityEnabled to apply.
	 */
	final void selectCity(String keyToSelect) {

		if (keyToSelect == null) {
			Log.e(TAG, "trying to select null city");
		} else {

			int count = citySpinner.getCount();

			// queue the selection until the cities have been loaded
			if (count <= 0 || citySpinner.getAdapter() == loadingAdapter) {
				pendingCity = keyToSelect;
				return;
			}

			for (int i = 0; i < count; i++) {
				String spinnerItemId = ((Cursor) citySpinner.getItemAtPosition(i)).getString(1);
				if (keyToSelect.equals(spinnerItemId)) {
					citySpinner.setSelection(i);
					pendingCity = null;
					return;
				}
			}

			// On no match the current selection and pendingCity are left unchanged.
			Log.w(TAG, "could not match city selection: " + keyToSelect);

		}
	}


	/**
	 * Same scan-or-queue rule as selectCity, on column 1 of the location rows, with
	 * pendingLocation applied by setLocationEnabled.
	 */
	final void selectLocation(String keyToSelect) {

		if (keyToSelect == null) {
			Log.e(TAG, "trying to select null location");
		} else {


			int count = locationSpinner.getCount();

			// queue the selection until the locations have been loaded
			if (count <= 0 || locationSpinner.getAdapter() == loadingAdapter) {
				pendingLocation = keyToSelect;
				return;
			}

			for (int i = 0; i < count; i++) {
				String spinnerItemId = ((Cursor) locationSpinner.getItemAtPosition(i)).getString(1);
				if (keyToSelect.equals(spinnerItemId)) {
					locationSpinner.setSelection(i);
					pendingLocation = null;
					return;
				}
			}

			Log.w(TAG, "could not match location selection: " + keyToSelect);
		}

	}

	/**
	 * Only the count is checked: in the code shown the country spinner is only ever given
	 * countryAdapter, never the placeholder. A queued key is applied by onQueryResult when the
	 * country cursor arrives.
	 */
	private void selectCountry(String countryKeyToSelect) {

		if (countryKeyToSelect == null) {
			Log.e(TAG,  "trying to select null country");
		} else {

			int count = countrySpinner.getCount();

			// queue the selection until the countries have been loaded
			if (count <= 0) {
				pendingCountry = countryKeyToSelect;
				return;
			}

			for (int i = 0; i < count; i++) {
				String spinnerItemId = ((Cursor) countrySpinner.getItemAtPosition(i)).getString(1);
				if (countryKeyToSelect.equals(spinnerItemId)) {
					countrySpinner.setSelection(i);
					pendingCountry = null;
					return;
				}
			}

			Log.w(TAG,  "could not match country selection: " + countryKeyToSelect);

		}

	}

	public interface OnLocationSelectedListener {

	}

	public static class OnLocationSelectedSupport implements LocationPickerFragment.OnLocationSelectedListener {

	}
}
