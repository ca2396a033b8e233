/*
 * Declares an empty class with no fields or methods.
 */
package fi.fennelix.android.apps.carhire.provider;

public class FareCacheManager {
}
