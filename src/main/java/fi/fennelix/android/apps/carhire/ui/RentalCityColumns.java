package fi.fennelix.android.apps.carhire.ui;

/**
 * Column 1 is the id, column 2 the name, matching LocationSpinnerAdapter.
 */
interface RentalCityColumns {
	
	String[] rentalCityProjection = { "_id", "rental_city_id", "rental_city_name" };
	
}
