/*
 * Query projection for drop-off locations: _id, location id, location name.
 */
package fi.fennelix.android.apps.carhire.ui;

interface DropOffLocationColumns {
	
	String[] dropOffLocationProjection = { "_id", "dropoff_location_id", "dropoff_location_name" };
	
}
