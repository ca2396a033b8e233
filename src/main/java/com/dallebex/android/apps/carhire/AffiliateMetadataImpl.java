package com.dallebex.android.apps.carhire;

import fi.fennelix.android.apps.carhire.CarhireProperties;
import fi.fennelix.android.apps.carhire.spi.traveljigsaw.AffiliateMetadataLoader;
import fi.fennelix.android.apps.carhire.spi.traveljigsaw.AffiliateMetadataLoader.AffiliateMetadata;
import fi.fennelix.android.apps.carhire.spi.traveljigsaw.AffiliateMetadataLoader.AffiliateMetadata.Credentials;

public class AffiliateMetadataImpl extends AffiliateMetadataLoader {

    @Override
    public final AffiliateMetadata getMetadata() {
        // Credentials are built anew on every call, for the service address of the settings. The two
        // upper-case values are passed as the affiliate username and password.
        final Credentials creds = new Credentials("en", CarhireProperties.getSpiHost(), "AFFILIATE_USERNAME", "AFFILIATE_PASSWORD");
        return new AffiliateMetadata(creds);

    }
}
