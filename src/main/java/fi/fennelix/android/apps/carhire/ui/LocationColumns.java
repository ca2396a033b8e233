package fi.fennelix.android.apps.carhire.ui;

interface LocationColumns {
	
	/**
	 * Column 1 is the id, column 2 the name, matching LocationSpinnerAdapter.
	 */
	String[] locationProjection = { "_id", "location_id", "location_name" };
	
}
