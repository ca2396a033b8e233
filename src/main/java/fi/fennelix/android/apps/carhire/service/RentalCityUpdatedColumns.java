/*
 * Projection selecting row id and oldest rental city update time.
 */
package fi.fennelix.android.apps.carhire.service;

import android.provider.BaseColumns;

interface RentalCityUpdatedColumns {

	public static final String[] projection = {
		BaseColumns._ID, "MIN(rental_city_updated)"
	};
}
