/*
 * Groups application constants under nested holders for menus, preferences, logging, results,
 * analytics and crash reports; each holder is empty.
 */
package fi.fennelix.android.apps.carhire;

/**
 * All application specific constants
 * 
 */
public interface CGWConstants {

    public final static class Menus {
    }

    public final static class Preferences {

    }

    public class Logging {

    }

    public interface Results {

    }

    public interface Analytics {
    }

    interface CrashReport {
    }

}
