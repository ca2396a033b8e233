package fi.fennelix.android.apps.carhire.typedef;

import fi.fennelix.android.apps.carhire.util.StringUtils;

/**
 * see {@link fi.fennelix.android.apps.carhire.util.StringUtils}.
 */
public class S extends StringUtils {
}
