package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

/**
 * Subclasses supply the metadata that holds per-language affiliate credentials.
 */
public abstract class AffiliateMetadataLoader {
    public abstract AffiliateMetadataLoader$AffiliateMetadata getMetadata();
}
