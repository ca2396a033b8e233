/*
 * Empty class with no members or behaviour.
 */
package fi.fennelix.android.apps.carhire.ui;

public class ApkUtils {
}
