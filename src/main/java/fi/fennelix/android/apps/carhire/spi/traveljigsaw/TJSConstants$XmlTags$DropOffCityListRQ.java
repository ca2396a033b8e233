package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

/**
 * Empty interface with no members.
 */
public interface TJSConstants$XmlTags$DropOffCityListRQ {
}
