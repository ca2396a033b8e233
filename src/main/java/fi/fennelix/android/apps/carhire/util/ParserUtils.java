/*
 * Creates XML pull parsers from one lazily created, shared factory and reads attributes that have
 * no namespace.
 */
package fi.fennelix.android.apps.carhire.util;

import android.text.format.Time;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Various utilities shared among the parsers.
 */
public class ParserUtils {

    /**
     * A null namespace matches attributes written without any namespace prefix.
     */
    private final static String attributeNamespace = null;
    private static XmlPullParserFactory factory;
    private static Time time = new Time();

    /**
     * Inflate a new XML pull parser.
     *
     * @throws XmlPullParserException
     */
    public static XmlPullParser createParser(InputStream input)
        throws XmlPullParserException {
        if (factory == null) {
            factory = XmlPullParserFactory.newInstance();
        }
        XmlPullParser parser = factory.newPullParser();
        // A null encoding lets the parser detect the encoding from the stream.
        parser.setInput(input, null);
        return parser;
    }

    public static String getAttribute(XmlPullParser parser, String attr) {
        return parser.getAttributeValue(attributeNamespace, attr);
    }
}
