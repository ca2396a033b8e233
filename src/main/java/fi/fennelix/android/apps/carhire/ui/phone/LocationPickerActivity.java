package fi.fennelix.android.apps.carhire.ui.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.ui.BaseSinglePaneActivity;
import fi.fennelix.android.apps.carhire.ui.LocationPickerFragment;

/**
 * Hosts the location picker for a pick-up or, with the is_drop_off extra, a drop-off location;
 * OK returns the selected location's URI and name, the other button cancels.
 */
public class LocationPickerActivity extends BaseSinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.cgw_ok).setOnClickListener(new LocationPickerClickListener(this));
        findViewById(R.id.cgw_cancel).setOnClickListener(new LocationPickerCancelClickListener(this));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.cgw_activity_location_picker;
    }

    @Override
    protected CharSequence createTitle() {
        // Defaults to pick-up when the extra is missing.
        boolean dropOff = getIntent().getBooleanExtra("fi.fennelix.android.apps.carhire.intent.extra.is_drop_off", false);
        return getString(dropOff ? R.string.cgw_activity_location_picker_dropoff_title
                : R.string.cgw_activity_location_picker_pickup_title);
    }

    @Override
    protected Fragment createFragment() {
        return new LocationPickerFragment();
    }

    void returnSelectedLocation() {
        // The cast assumes that root_container still holds the picker created by createFragment.
        LocationPickerFragment picker = (LocationPickerFragment) getSupportFragmentManager().findFragmentById(R.id.root_container);
        Uri uri = picker.getSelectedLocationUri();
        // Nothing to return while no location is selected or the list is still loading.
        if (uri == null) {
            return;
        }
        // The caller gets the location URI as the data and the location's name as an extra.
        setResult(RESULT_OK, new Intent().setData(uri).putExtra(
                "fi.fennelix.android.apps.carhire.intent.extra.location_name", picker.getSelectedLocationName()));
        finish();
    }

    void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

}
