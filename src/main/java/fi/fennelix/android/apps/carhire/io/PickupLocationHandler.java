/*
 * Builds a batch that starts with a delete on the rental location content URI, then walks the XML
 * with a location set processor whose listener appends one operation per location to the same
 * list.
 */
package fi.fennelix.android.apps.carhire.io;

import android.content.ContentProviderOperation;

import fi.fennelix.android.apps.carhire.io.xml.RentalLocationSetProcessor;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalLocation;
import fi.fennelix.android.apps.carhire.util.Lists;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Processor to handle rental location xml responses.
 */
public class PickupLocationHandler extends AbstractDataProcessor {

	public PickupLocationHandler() {
		super(CarHireContract.authority);
	}

	/** {@inheritDoc} */
	@Override
	public final ArrayList parseOperations(XmlPullParser parser) throws IOException {

		final ArrayList operations = Lists.newList();

		// The delete comes before any listener operation, so within the applied batch the old rows
		// go before new ones arrive.
		operations.add(ContentProviderOperation.newDelete(CarHireContract.RentalLocation.contentUri).build());
		processEvents(parser, new RentalLocationSetProcessor(
				new PickupLocationListener(operations)));	

		return operations;
	}


}
