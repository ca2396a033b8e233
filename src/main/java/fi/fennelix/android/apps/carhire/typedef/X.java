package fi.fennelix.android.apps.carhire.typedef;

import fi.fennelix.android.apps.carhire.util.XmlUtils;

/**
 * see {@link fi.fennelix.android.apps.carhire.util.XmlUtils}.
 */
public class X extends XmlUtils {
}
