package fi.fennelix.android.apps.carhire.ui;

/**
 * Empty implementation of the marker interface.
 */
public class LocationPickerFragment$OnLocationSelectedSupport implements LocationPickerFragment$OnLocationSelectedListener {

}
