/*
 * Declares a public class with no fields or methods.
 */
package fi.fennelix.android.apps.carhire.ui.setup;

public class SetupWizHelper {
}
