package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

/**
 * Empty class with no members.
 */
public class TJSConstants$XmlTags$Credentials {
}
