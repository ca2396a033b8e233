/*
 * Turns each parsed location into one content provider operation and appends it to the list shared
 * with the handler, keeping parse order.
 */
package fi.fennelix.android.apps.carhire.io;

import android.content.ContentProviderOperation;

import fi.fennelix.android.apps.carhire.io.xml.RentalLocationSetProcessor;
import fi.fennelix.android.apps.carhire.io.xml.RentalLocationSetProcessor.LocationEntry;
import fi.fennelix.android.apps.carhire.io.xml.RentalLocationSetProcessor.OnLocationParseListener;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalLocation;

import java.util.ArrayList;

final class PickupLocationListener implements RentalLocationSetProcessor.OnLocationParseListener {
	final ArrayList operations;

	PickupLocationListener(final ArrayList operations) {
		this.operations = operations;
	}

	@Override
	public final void onLocationParsed(final RentalLocationSetProcessor.LocationEntry location) {
		// Only a status of exactly "deleted" yields a delete of that single location; any other
		// value, null included since the constant is the receiver, yields an insert.
		if ("deleted".equals(location.status)) {
			operations.add(ContentProviderOperation.newDelete(CarHireContract.RentalLocation.buildUri("TJ", location.id)).build());
		} else {
			final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(CarHireContract.RentalLocation.contentUri);
			builder.withValue("location_id", location.id);
			builder.withValue("location_name", location.name);
			builder.withValue("location_city", location.city);
			builder.withValue("location_country", location.country);
			// The supplier is fixed to "TJ", the same value used to build the delete URI above, so
			// later deletes match rows inserted here.
			builder.withValue("location_supplier_id", "TJ");
			operations.add(builder.build());
		}
	}
}
