/*
 * Runnable that requeries the location picker fragment's country cursor when run.
 */
package fi.fennelix.android.apps.carhire.ui;

final class LocationRequeryTask implements Runnable {
	
	final LocationPickerFragment fragment;
	
	LocationRequeryTask(LocationPickerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		fragment.countryCursor.requery();
	}
}
