/*
 * Query projection for help entries: _id, title at index 1, body at index 2.
 */
package fi.fennelix.android.apps.carhire.ui;

interface HelpColumns {
	
	String[] helpProjection = { "_id", "help_title" , "help_body" };
	
}
