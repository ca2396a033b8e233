/*
 * Query projection for drop-off cities: _id, city id, city name.
 */
package fi.fennelix.android.apps.carhire.ui;

interface DropOffCityColumns {
	
	String[] dropOffCityProjection = { "_id", "drop_off_city_id", "drop_off_city_name" };
	
}
