package fi.fennelix.android.apps.carhire.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Routes service progress by action: result code 1 means the update has started and 3 means it has
 * finished and the data can be re-queried.
 */
class LocationPickerFragment$2 extends ResultReceiver {

    LocationPickerFragment$2(final LocationPickerFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    final LocationPickerFragment fragment;


    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {

        String message = "onReceiveResult: " + resultCode + ", " + resultData;

        // resultData must be non-null; a null bundle throws here.
        String action = resultData.getString("action");

        // COUNTRY CHANGED

        if ("fi.fennelix.android.apps.carhire.UPDATE_PICKUP_COUNTRIES".equals(action)
                || "fi.fennelix.android.apps.carhire.UPDATE_DROP_OFF_COUNTRIES".equals(action)) {

            if (resultCode == 1) {
                LocationPickerFragment.onCountriesUpdating();
            } else if (resultCode == 3) {
                // On finish only drop-off countries are re-queried, and that method does nothing
                // in pick-up mode.
                LocationPickerFragment.queryDropOffCountries(fragment);
            }
        }

        // CITY CHANGED

        else if ("fi.fennelix.android.apps.carhire.UPDATE_PICKUP_CITIES".equals(action)
                || "fi.fennelix.android.apps.carhire.UPDATE_DROP_OFF_CITIES".equals(action)) {

            if (resultCode == 3) {
                LocationPickerFragment.queryCities(fragment, resultData);
            } else if (resultCode == 1) {
                LocationPickerFragment.onCitiesUpdating(fragment);
            }
        }

        // LOCATION CHANGED

        else if ("fi.fennelix.android.apps.carhire.UPDATE_PICKUP_LOCATIONS".equals(action)
                || "fi.fennelix.android.apps.carhire.UPDATE_DROP_OFF_LOCATIONS".equals(action)) {

            if (resultCode == 3) {
                LocationPickerFragment.queryLocations(fragment, resultData);
            } else if (resultCode == 1) {
                LocationPickerFragment.onLocationsUpdating(fragment);
            }
        }

    }

}
