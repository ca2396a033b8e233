/*
 * Holds a location suggestion's text, which is also its display string.
 */
package fi.fennelix.android.apps.carhire.model;

public class RentalLocationSuggestion {

	public String text;
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.text;
	}
}
