/*
 * Reads a booking reply into fields instead of producing database operations. applyOperations only
 * runs parseOperations, which walks the reply with this handler and returns null. It never touches
 * the ContentResolver. After parsing, callers read getBookingId, or check hasError and then read
 * getErrorCode and getMessage. Element names are matched case-insensitively.
 */
package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

import android.content.ContentResolver;
import android.text.TextUtils;
import android.util.Log;

import fi.fennelix.android.apps.carhire.io.AbstractDataProcessor;
import fi.fennelix.android.apps.carhire.io.AbstractDataProcessor.HandlerException;
import fi.fennelix.android.apps.carhire.io.xml.ParseEventProcessor;
import fi.fennelix.android.apps.carhire.provider.CarHireContract;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MakeBookingRSHandler
    extends AbstractDataProcessor
    implements ParseEventProcessor {

    public MakeBookingRSHandler() {
        super(CarHireContract.authority);
    }

    @Override public final ArrayList parseOperations(XmlPullParser xppOperations)
        throws IOException {

        processEvents(xppOperations, this);
        // No operations are produced, because the results live in this handler's fields.
        return null;
	}

    @Override
    public final ParseEventProcessor endElement(final String eventName) {
        return this;
    }

    /**
     * Only parses the response into the state of this handler;
     * nothing is applied to the content resolver.
     */
    @Override
    public final void applyOperations(XmlPullParser xppOperations, ContentResolver cr) throws AbstractDataProcessor.HandlerException {
        try {
			parseOperations(xppOperations);
		} catch(IOException ioe) {
			// The IOException is wrapped so that applyOperations keeps the HandlerException
			// signature it overrides.
			throw new AbstractDataProcessor.HandlerException("IO error while parsing", ioe);
		}
    }

    @Override
    public final ParseEventProcessor startElement(final String eventName, final XmlPullParser xppCurrent)
	throws IOException, XmlPullParserException {

		if( "Booking".equalsIgnoreCase(eventName) ) {
			String id = xppCurrent.getAttributeValue(null, "id");
			// An empty or missing id is logged and bookingId keeps its earlier value, which is
			// null if no earlier Booking set it.
			if( TextUtils.isEmpty(id) )
				Log.e("CgwXmlHandler", "Booking element returned with empty reference");
			else
				bookingId = id;
		}
		else if( "Error".equalsIgnoreCase(eventName) ) {
            // An Error element without an id attribute yields null, so hasError stays false for
            // it.
            errorCode = xppCurrent.getAttributeValue(null, "id");
        }
        else if( "Message".equalsIgnoreCase(eventName) ) {
            message = xppCurrent.nextText();
        }

		return this;
	}

	public final String getBookingId() { return bookingId; }

	public final boolean hasError() { return errorCode != null; }
    public final String getErrorCode() { return errorCode; }
    public final String getMessage() { return message; }

	/* state parsed from the response */
	private String bookingId;
	private String errorCode;
	private String message;
}
