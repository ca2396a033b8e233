package fi.fennelix.android.apps.carhire;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import fi.fennelix.android.apps.carhire.typedef.IO;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CarhireProperties {

    private static boolean loaded = false;

    public static String analyticsCode;

    private static String spiHost;
    private static String spiScheme;
    private static String ipUrl;

    /**
     * Loads at most once per process. Later calls only log the repeat and return.
     */
    public synchronized static void load(final Context ctx) {
        if (loaded) {
            Log.e("CgwCarhireProperties", "properties already loaded, not reloading");
            return;
        }

        InputStream input = null;
        final Properties cfg = new Properties();
        try {
            final String name = "carhire.properties";
            input = ctx.getAssets().open(name, AssetManager.ACCESS_UNKNOWN);
            cfg.load(input);
        }
        catch (final FileNotFoundException e) {
            // A missing asset is not an error. The defaults below then apply, because cfg stays
            // empty.
            Log.w("CgwCarhireProperties", "no custom carhire.properties provided, using defaults");
        }
        catch (final IOException e) {
            // Other read errors stop startup. The cause is not attached to the exception.
            throw new IllegalStateException("loading application properties failed from: "
                    + "carhire.properties");
        }
        finally {
            IO.closeQuietly(input);
        }

        // The fallback analytics code is used when the key is absent.
        analyticsCode = cfg.getProperty("carhire.analytics.code", "UA-XXXXXXXX-1");
        spiHost = cfg.getProperty("carhire.spi.host", "www.rentalcars.com");
        spiScheme = cfg.getProperty("carhire.spi.scheme", "https");
        ipUrl = cfg.getProperty("carhire.ip.url", "http://api.externalip.net/ip/");
        loaded = true;
    }

    /*
     * The service settings are read on each call, and a JVM system property of the same key
     * overrides the loaded value, so a run or test can point the app at a server on this machine.
     */

    /** The SPI service address: host, or host:port. */
    public static String getSpiHost() {
        return System.getProperty("carhire.spi.host", spiHost);
    }

    /** "https" or "http". */
    public static String getSpiScheme() {
        return System.getProperty("carhire.spi.scheme", spiScheme);
    }

    /** The URL that answers with the client's own address. */
    public static String getIpUrl() {
        return System.getProperty("carhire.ip.url", ipUrl);
    }
}
