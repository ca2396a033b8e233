package fi.fennelix.android.ipaddress;

import java.io.IOException;

/**
 * Lookup strategy behind a lazily created shared instance. The package-private constructor keeps
 * subclasses within this package.
 */
public abstract class IpLookup {

    private static IpLookup instance;

    IpLookup() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    private static synchronized IpLookup getInstance() {
        if (instance == null) {
            // setup or use a variable strategy here if you like
            instance = new HttpIpLookup();
        }
        return instance;
    }

    public abstract String fetchIp() throws IOException;

    /**
     * 
     * @return the IP address (usually $. notation) of the client to reach Internet
     * or null if error condition (e.g no connectivity).
     */
    public static String getIp() {
        // Any failure, including no connectivity, is swallowed and reported as null rather than
        // thrown.
        String ip = null;
        try {
            ip = getInstance().fetchIp();
        }
        catch (final Exception e) {
        }
        return ip;
    }

    /**
     * Runs the lookup off the calling thread and delivers the result to the callback.
     */
    public static void fetchIpAsync(final IpCallback callback) {
        final IpLookupTask task = new IpLookupTask(callback);
        task.execute();
    }
}
