/*
 * Query projection holding the row _id and a drop-off pickup reference.
 */
package fi.fennelix.android.apps.carhire.ui;

interface DropOffPickupRefColumns {
	
	String[] dropOffPickupProjection = { "_id", "dropoff_pickup_ref" };
	
}
