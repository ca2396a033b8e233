/*
 * Subclass that lets ViewUtils be referred to by the shorter name V.
 */
package fi.fennelix.android.apps.carhire.typedef;

import fi.fennelix.android.apps.carhire.util.ViewUtils;

public class V extends ViewUtils {
}
