package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

/**
 * Final and empty, so it cannot be subclassed.
 */
public final class TJSConstants$XmlTags$SearchRQ$DriverAge {
}
