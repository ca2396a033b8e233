/*
 * Projection selecting row id and the rental conditions creation time.
 */
package fi.fennelix.android.apps.carhire.service;

import android.provider.BaseColumns;

interface RentalConditionsCreatedColumns {

	public static final String[] projection = {
		BaseColumns._ID, "condition_created"
	};
}
