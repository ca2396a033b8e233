package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

import android.util.Log;
import fi.fennelix.android.apps.carhire.spi.SpiException;
import java.util.Collection;
import java.util.HashMap;
import java.net.URI;
/**
 * Subclasses supply the metadata that holds per-language affiliate credentials.
 */
public abstract class AffiliateMetadataLoader {
    public abstract AffiliateMetadataLoader.AffiliateMetadata getMetadata();

    /**
     * Holds credentials keyed by their normalised language, plus the one chosen as the default.
     */
    public static class AffiliateMetadata {

    	private HashMap credentialsByLanguage;
    	private AffiliateMetadata.Credentials defaultCredentials;

    	/**
    	 * Create a metadata object for this provider containing a number of credentials for
    	 * different languages.
    	 *
    	 * @param credentials 1 or more Credentials
    	 */
    	public AffiliateMetadata(final AffiliateMetadata.Credentials... credentials) {
    		// A later credentials with the same language replaces an earlier one. With no arguments
    		// the map is empty, and the default stays null.
    		this.credentialsByLanguage = new HashMap(credentials.length);
    		for(AffiliateMetadata.Credentials value:credentials) {
    			this.credentialsByLanguage.put(value.getLanguage(), value);
    		}

    		selectDefaultCredentials();
    	}

    	/**
    	 * Creates this metadata from the specified existing one.
    	 *
    	 * @param	existing	the metadata to use as the basis for this one;
    	 * 			must contain at least one credentials.
    	 */
    	public AffiliateMetadata(final AffiliateMetadata existing) throws SpiException {
    		// Rejects a null or empty source with a SpiException of category 400.
    		if( existing == null ||
    		existing.credentialsByLanguage == null ||
    		existing.credentialsByLanguage.isEmpty() ) {
    			throw new SpiException("no credentials set");
    		}

    		// Copies the map, so later changes to either map do not affect the other. The Credentials
    		// objects themselves are shared.
    		this.credentialsByLanguage = new HashMap(existing.credentialsByLanguage.size());
    		this.credentialsByLanguage.putAll(existing.credentialsByLanguage);

    		selectDefaultCredentials();
    	}

        /**
         * The language must already be trimmed and lower-case, as keys are. Returns null when there is
         * no entry.
         */
        public final AffiliateMetadata.Credentials getCredentials(final String language) {
            return (AffiliateMetadata.Credentials)credentialsByLanguage.get(language);
        }

        public final AffiliateMetadata.Credentials getDefaultCredentials() {
            return this.defaultCredentials;
        }

        /**
         * Preference order: the first credentials marked default, else the one for "en", else the
         * first one iterated. HashMap order is unspecified, so "first" is not insertion order.
         */
        private void selectDefaultCredentials() {

            AffiliateMetadata.Credentials firstCredentials = null;
            AffiliateMetadata.Credentials englishCredentials = null;

            for(AffiliateMetadata.Credentials value:(Collection<AffiliateMetadata.Credentials>)credentialsByLanguage.values()) {
                if( value.isDefault() ) {
                	defaultCredentials = value;
                    // Returning here skips the warning below.
                    return;
                } else if( firstCredentials == null ) {
                	firstCredentials = value;
                }

                if( englishCredentials == null &&
                value.getLanguage().equals("en") ) {
                	englishCredentials = value;
                }
            }

            defaultCredentials = englishCredentials != null ? englishCredentials : firstCredentials;
            Log.w("CgwAffiliateMetadataLoader", "none of affiliate credentials "+
            "were marked default, using: "+defaultCredentials);
        }

        public static class Credentials {

            private String language;
            private String username;
            private String password;
            private boolean isDefault;
            private URI httpsUri;
            private URI httpUri;

            /**
             * A constructor that takes the http and https service URI's explicitly.
             *
             * @param language the language in which these credentials apply to.
             * @param httpUri the un-encrypted service URI.
             * @param httpsUri the encrypted service URI.
             * @param username the username.
             * @param password the password.
             */
            private Credentials(final String language,
            final URI httpUri, final URI httpsUri,
            final String username, final String password) {
                // Normalises the language so that map lookups match: " EN " becomes "en". A null language
                // throws NullPointerException. Lower-casing uses the default locale.
                this.language = language.trim().toLowerCase();
                this.username = username;
                this.password = password;
                // Every instance, through either constructor, is marked default.
                this.isDefault = true;
                this.httpUri = httpUri;
                this.httpsUri = httpsUri;
            }

            /**
             * A constructor that only takes a host, so assumes that the standard path is used.
             *
             * @param language the language in which these credentials apply to.
             * @param uriBase the host of both the http and https URI's.
             * @param username the username.
             * @param password the password.
             */
            public Credentials(final String language,
            final String uriBase, final String username, final String password) {
                // Both URIs share the same authority and the path /service/ServiceRequest.do, differing
                // only in scheme.
                this(language, Credentials.buildUri("http",
                		uriBase, "/service/ServiceRequest.do"),
                		Credentials.buildUri("https",
                				uriBase, "/service/ServiceRequest.do"), username, password);
            }

            public final String getLanguage() {return language;}
            public final String getUsername() {return username;}
            public final String getPassword() {return password;}
            public final boolean isDefault() {return isDefault;}

            final URI getHttpsUri() {
                return this.httpsUri;
            }

            final URI getHttpUri() {
                return this.httpUri;
            }

            /**
             * URISyntaxException is rethrown as unchecked IllegalStateException, so a malformed host fails
             * inside the public constructor.
             */
            private static URI buildUri(final String scheme, final String authority, final String path) {
                try {
                    return new URI(scheme, authority, path, null, null);
                } catch(Exception e) {
                    throw new IllegalStateException("creating service uri failed: "
                    		+scheme+"://"+authority+path, e);
                }
            }
        }
    }
}
