/*
 * Projection selecting row id and the payment method creation time.
 */
package fi.fennelix.android.apps.carhire.service;

import android.provider.BaseColumns;

interface PaymentMethodCreatedColumns {

	public static final String[] projection = {
		BaseColumns._ID, "pm_created"
	};
}
