package fi.fennelix.android.apps.carhire;

/**
 * Manifest class that contains all constants defined in AndroidManifest.xml
 * <p>
 * 
 */
public final class Manifest {

    /**
     * Permissions defined in the manifest.
     */
    public static final class permission {
    }

}
