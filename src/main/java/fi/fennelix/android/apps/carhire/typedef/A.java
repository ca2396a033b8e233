package fi.fennelix.android.apps.carhire.typedef;

import fi.fennelix.android.apps.carhire.util.AssertUtils;

/**
 * see {@link fi.fennelix.android.apps.carhire.util.AssertUtils}.
 */
public class A extends AssertUtils {
}
