package fi.fennelix.android.apps.carhire.ui;

/**
 * Column 1 is the id, column 2 the name, matching LocationSpinnerAdapter.
 */
interface RentalCountryColumns {
	
	String[] rentalCountryProjection = { "_id", "rental_country_id", "rental_country_name" };
	
}
