/*
 * Single-column projection for the content of the rental conditions.
 */
package fi.fennelix.android.apps.carhire.ui;

interface RentalConditionsColumns {
    public String[] columns  = new String[] { 
            "condition_content"
    };
}
