/*
 * Subclass that gives UIUtils the shorter name UI, as in UI.setSpinnerSelection.
 */
package fi.fennelix.android.apps.carhire.typedef;

import fi.fennelix.android.apps.carhire.util.UIUtils;

public class UI extends UIUtils {
}
