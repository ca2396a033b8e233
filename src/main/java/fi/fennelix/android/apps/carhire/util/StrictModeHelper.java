/*
 * Declares an empty class with no fields, methods or explicit constructors.
 */
package fi.fennelix.android.apps.carhire.util;

public class StrictModeHelper {

}
