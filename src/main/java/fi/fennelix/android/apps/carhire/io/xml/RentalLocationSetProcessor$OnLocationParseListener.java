package fi.fennelix.android.apps.carhire.io.xml;

	/**
	 * Called once for each Loc element, in document order.
	 */
	public interface RentalLocationSetProcessor$OnLocationParseListener {
		void onLocationParsed(RentalLocationSetProcessor$LocationEntry location);
	}
