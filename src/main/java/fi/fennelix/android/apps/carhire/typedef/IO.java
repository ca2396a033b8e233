package fi.fennelix.android.apps.carhire.typedef;

import fi.fennelix.android.lib.io.CursorUtils;

/**
 * see {@link fi.fennelix.android.lib.io.CursorUtils}
 */
public class IO extends CursorUtils {
}
