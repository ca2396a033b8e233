package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

/**
 * Only the byte constructor is reachable from subclasses; the no-argument one is private.
 */
class TJSConstants$XmlTags$BaseLocation {
	private TJSConstants$XmlTags$BaseLocation() {
	}

	// Lets the subclasses in this package reach the private constructor.
	TJSConstants$XmlTags$BaseLocation(byte unused) {
		this();
	}
}
