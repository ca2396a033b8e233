/*
 * Query projection for drop-off countries: _id, country id, country name.
 */
package fi.fennelix.android.apps.carhire.ui;

interface DropOffCountryColumns {
	
	String[] dropOffCountryProjection = { "_id", "drop_off_country_id", "drop_off_country_name" };
	
}
