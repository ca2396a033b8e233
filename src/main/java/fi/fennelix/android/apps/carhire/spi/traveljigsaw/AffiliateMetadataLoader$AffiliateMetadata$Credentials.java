package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

import java.net.URI;

public class AffiliateMetadataLoader$AffiliateMetadata$Credentials {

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
    private AffiliateMetadataLoader$AffiliateMetadata$Credentials(final String language,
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
    public AffiliateMetadataLoader$AffiliateMetadata$Credentials(final String language,
    final String uriBase, final String username, final String password) {
        // Both URIs share the same authority and the path /service/ServiceRequest.do, differing
        // only in scheme.
        this(language, AffiliateMetadataLoader$AffiliateMetadata$Credentials.buildUri("http",
        		uriBase, "/service/ServiceRequest.do"),
        		AffiliateMetadataLoader$AffiliateMetadata$Credentials.buildUri("https",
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
            return new URI(scheme, authority, path, null);
        } catch(Exception e) {
            throw new IllegalStateException("creating service uri failed: "
            		+scheme+"://"+authority+path, e);
        }
    }
}
