package fi.fennelix.android.apps.carhire.typedef;

import fi.fennelix.android.apps.carhire.util.FormatUtils;

/**
 * see {@link fi.fennelix.android.apps.carhire.util.FormatUtils}.
 */public class F extends FormatUtils {
}
