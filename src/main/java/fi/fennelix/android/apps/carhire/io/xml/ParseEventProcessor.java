/*
 * Each callback returns the processor for the next XML event, letting the event walker switch
 * state per element.
 */
package fi.fennelix.android.apps.carhire.io.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface ParseEventProcessor {
	ParseEventProcessor startElement(String name, XmlPullParser parser) throws IOException, XmlPullParserException;
	ParseEventProcessor endElement(String name) throws IOException;
}
