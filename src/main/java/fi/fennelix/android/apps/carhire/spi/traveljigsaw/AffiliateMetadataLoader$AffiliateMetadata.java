package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

import android.util.Log;

import fi.fennelix.android.apps.carhire.spi.SpiException;

import java.util.Collection;
import java.util.HashMap;

/**
 * Holds credentials keyed by their normalised language, plus the one chosen as the default.
 */
public class AffiliateMetadataLoader$AffiliateMetadata {

	private HashMap credentialsByLanguage;
	private AffiliateMetadataLoader$AffiliateMetadata$Credentials defaultCredentials;

	/**
	 * Create a metadata object for this provider containing a number of credentials for
	 * different languages.
	 *
	 * @param credentials 1 or more Credentials
	 */
	public AffiliateMetadataLoader$AffiliateMetadata(final AffiliateMetadataLoader$AffiliateMetadata$Credentials... credentials) {
		// A later credentials with the same language replaces an earlier one. With no arguments
		// the map is empty, and the default stays null.
		this.credentialsByLanguage = new HashMap(credentials.length);
		for(AffiliateMetadataLoader$AffiliateMetadata$Credentials value:credentials) {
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
	public AffiliateMetadataLoader$AffiliateMetadata(final AffiliateMetadataLoader$AffiliateMetadata existing) throws SpiException {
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
	}

    /**
     * The language must already be trimmed and lower-case, as keys are. Returns null when there is
     * no entry.
     */
    public final AffiliateMetadataLoader$AffiliateMetadata$Credentials getCredentials(final String language) {
        return (AffiliateMetadataLoader$AffiliateMetadata$Credentials)credentialsByLanguage.get(language);
    }

    public final AffiliateMetadataLoader$AffiliateMetadata$Credentials getDefaultCredentials() {
        return this.defaultCredentials;
    }

    /**
     * Preference order: the first credentials marked default, else the one for "en", else the
     * first one iterated. HashMap order is unspecified, so "first" is not insertion order.
     */
    private void selectDefaultCredentials() {

        AffiliateMetadataLoader$AffiliateMetadata$Credentials firstCredentials = null;
        AffiliateMetadataLoader$AffiliateMetadata$Credentials englishCredentials = null;

        for(AffiliateMetadataLoader$AffiliateMetadata$Credentials value:(Collection<AffiliateMetadataLoader$AffiliateMetadata$Credentials>)credentialsByLanguage.values()) {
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
}
