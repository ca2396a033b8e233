package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

/**
 * Shares the BaseLocation base with Pickup.
 */
public class TJSConstants$XmlTags$DropOff extends TJSConstants$XmlTags$BaseLocation {
	public TJSConstants$XmlTags$DropOff() {
		super((byte) 0);
	}
}
