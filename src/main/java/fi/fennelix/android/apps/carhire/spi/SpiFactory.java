package fi.fennelix.android.apps.carhire.spi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import fi.fennelix.android.apps.carhire.spi.traveljigsaw.SpiFactoryImpl;

/**
 * Factory for creating the CarHireSpi ( SPI implementation for
 * downloading, storing, updating, selecting car rental data ).
 * <p>
 * A single factory instance is created and kept.
 */
public abstract class SpiFactory {

    /**
     * Created lazily by getInstance and then kept for the lifetime of the process.
     */
    private static SpiFactory instance;

    private SharedPreferences preferences;

    /**
     * Only the context passed on the first call is used to load preferences; later contexts are
     * ignored. Any creation failure surfaces as the unchecked SpiFactoryException.
     */
    public static synchronized SpiFactory getInstance(Context ctx) {
        if ( instance == null ) {
            try {
                instance = new SpiFactoryImpl();
                instance.initPreferences(ctx);
            } catch ( Exception e ) {
                throw new SpiFactory.SpiFactoryException("creating spi failed", e);
            }
        }

        return instance;
    }

    /**
     * Notifies the spi of the current factory instance, if there is one,
     * that the language has changed so that it can clean its localized data.
     *
     * @param ctx	an android context.
     * @param	newLanguage	the new language.
     */
    public static synchronized void onLanguageChanged(Context ctx, String newLanguage) {
        // Does nothing until a factory exists. Failures are logged and swallowed, so a language
        // change never fails because of the SPI.
        if ( instance != null ) {
            try { instance.getSpi().cleanLocalizedData(ctx); }
            catch ( Exception e ) { Log.e("CgwSpiFactory", "cleanLocalizedData failed", e); }
        }
    }

    /**
     * @return	the current language stored in the preferences;
     * 			<code>Null</code> will be returned if the language is not known.
     */
    public final String getLanguage() {
        // "--" is the default when nothing is stored. A stored value of exactly "--" also reads
        // back as null.
        String result = preferences.getString("cgw_language", "--");
        return result.equals("--")?null:result;
    }

    public final String getCurrency() {
        // Uses the same pattern as getLanguage, with "---" as the unknown marker.
        String result = preferences.getString("cgw_currency", "---");
        return result.equals("---")?null:result;
    }

    public abstract CarHireSpi getSpi();

    protected void initPreferences(Context ctx) throws SpiException {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * An exception that will be thrown when factory is unable to create
     * an SPI implementation.
     */
    @SuppressWarnings("serial")
    public static class SpiFactoryException extends RuntimeException {
        /**
         * Unchecked, so callers of getInstance are not forced to catch it.
         */
        public SpiFactoryException(String desc, Throwable t) {
            super(desc, t);
        }
    }
}
