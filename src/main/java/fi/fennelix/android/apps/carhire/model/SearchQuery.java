/*
 * Holds a query count that starts at zero.
 */
package fi.fennelix.android.apps.carhire.model;

public class SearchQuery {

	public int count;
	
	public SearchQuery() {
		this.count = 0;
	}
}
