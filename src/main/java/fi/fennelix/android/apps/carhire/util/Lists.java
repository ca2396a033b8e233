/*
 * Raw-type ArrayList helpers: one shared empty list and a fresh-list factory.
 */
package fi.fennelix.android.apps.carhire.util;

import java.util.ArrayList;

public class Lists {
    public static ArrayList emptyList = new ArrayList(0);

    public static ArrayList newList() {
        return new ArrayList();
    }
}
