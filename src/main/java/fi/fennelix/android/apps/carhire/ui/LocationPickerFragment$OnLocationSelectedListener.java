package fi.fennelix.android.apps.carhire.ui;

/**
 * Marker interface with no methods yet.
 */
public interface LocationPickerFragment$OnLocationSelectedListener {

}
