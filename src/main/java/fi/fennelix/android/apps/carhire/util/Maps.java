/*
 * Factory returning a new, untyped HashMap on each call.
 */
package fi.fennelix.android.apps.carhire.util;

import java.util.HashMap;

public class Maps {
    public static HashMap newHashMap() {
        return new HashMap();
    }
}
