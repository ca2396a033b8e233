package fi.fennelix.android.apps.carhire.ui;

interface LocationParentColumns {
	
	/**
	 * Maps a location id to its parent location id.
	 */
	String[] locationParentProjection = { "_id", "location_id", "location_parent_id" };
	
}
