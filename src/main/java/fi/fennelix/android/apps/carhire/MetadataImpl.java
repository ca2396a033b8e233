/*
 * Implementation created by name from the base class's factory, which needs its implicit public
 * no-argument constructor; it returns fixed package and analytics values.
 */
package fi.fennelix.android.apps.carhire;

public class MetadataImpl extends Metadata {

    @Override
    public final String getPackage() {
        return "com.dallebex.android.apps.carhire";
    }

    @Override
    public final String getAnalyticsCode() {
        return "UA-XXXXXXXX-2";
    }

}
