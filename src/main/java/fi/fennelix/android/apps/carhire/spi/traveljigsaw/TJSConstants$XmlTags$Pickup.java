package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

/**
 * Shares the BaseLocation base with DropOff.
 */
public class TJSConstants$XmlTags$Pickup extends TJSConstants$XmlTags$BaseLocation {
	public TJSConstants$XmlTags$Pickup() {
		super((byte) 0);
	}
}
