/*
 * Single-column projection that holds the cached pickup id.
 */
package fi.fennelix.android.apps.carhire.ui;

interface PickupCacheColumns {
    public String[] columns  = new String[] {
            "cache_pickup_id"
    };
}
