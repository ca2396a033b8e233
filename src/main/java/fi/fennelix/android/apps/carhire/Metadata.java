/*
 * Lazily creates one shared metadata object by loading a fixed implementation class by name
 * through reflection; callers read the package name and analytics code from it.
 */
package fi.fennelix.android.apps.carhire;

public abstract class Metadata {

    /**
     * Single instance for implementing class.
     */
    private static Metadata instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static Metadata getInstance() {
        if (instance == null) {
            instance = createImpl();
        }
        return instance;
    }

    /**
     * @return a new, NOT null instance
     */
    private static Metadata createImpl() {
        final Metadata metadata;
        try {
            final Class<?> clazz = Class.forName("fi.fennelix.android.apps.carhire.MetadataImpl");
            metadata = (Metadata) clazz.newInstance();
        }
        catch (final Exception e) {
            // A missing class, a failed construction or a failed cast all surface here with the
            // cause attached; the instance stays null, so the next call tries again.
            throw new IllegalStateException("failed to create metadata", e);
        }
        return metadata;
    }

    public abstract String getPackage();

    public abstract String getAnalyticsCode();

}
