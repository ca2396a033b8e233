package fi.fennelix.android.apps.carhire.io;

import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.util.Log;

import fi.fennelix.android.apps.carhire.io.xml.ParseEventProcessor;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Abstract base class for processors that turn an XML document into a batch
 * of content provider operations. Subclasses build the operations from the
 * parsed document.
 */
public abstract class AbstractDataProcessor {
	
    private static final String TAG = "CgwAbstractDataProcessor";
    private final String authority;

    public AbstractDataProcessor(String authority) {
    	this.authority = authority;
    }

    /**
     * Parses the given XML into content provider operations with
     * {@link #parseOperations(XmlPullParser)} and applies them as one batch
     * through the given resolver.
     */
    public void applyOperations(XmlPullParser parser, ContentResolver resolver) throws AbstractDataProcessor.HandlerException {
        try {

            // Nothing is sent to the resolver until parsing has finished, so a parse failure
            // throws before any operation is applied.
            ArrayList operations = parseOperations(parser);

            // Apply batch of operations to the content resolver.
            // Every operation parsed goes to the provider in one applyBatch call, so the delete
            // that handlers put first and the inserts that follow are applied together.
            resolver.applyBatch(authority, operations);

        } catch (AbstractDataProcessor.HandlerException e) {
        	Log.e(TAG, "handler exception", e);
            throw e;
        } catch (XmlPullParserException e) {
        	Log.e(TAG, "parser exception", e);
            throw new AbstractDataProcessor.HandlerException("Problem parsing XML response", e);
        } catch (IOException e) {        	
        	Log.e(TAG, "io exception", e);
            throw new AbstractDataProcessor.HandlerException("Problem reading response", e);
        } catch (RemoteException e) {
        	Log.e(TAG, "remote exception", e);
            throw new RuntimeException("Problem applying batch operation", e);
        } catch (OperationApplicationException e) {
        	Log.e(TAG, "operation application exception", e);
            throw new RuntimeException("Problem applying batch operation", e);
        }
    }

    /**
     * Parse the given XML document, returning the list of content provider
     * operations generated from it.
     */
    public abstract ArrayList parseOperations(XmlPullParser parser) throws IOException, XmlPullParserException;

    /**
     * Walks the document, passing start and end tags to the current event
     * processor, which returns the processor for the following events.
     */
    protected static void processEvents(XmlPullParser parser, ParseEventProcessor eventProcessor) throws IOException {
        try {
        	// Starts from the parser's current event rather than calling next, so a start tag the
        	// parser already sits on is still dispatched.
        	int event = parser.getEventType();
        	ParseEventProcessor currentEventProcessor = eventProcessor;
        	while (event != XmlPullParser.END_DOCUMENT) {
        		switch (event) {
        		case XmlPullParser.START_TAG:
        			final String name = parser.getName();
        			// The returned processor takes over from the next event, which lets a
        			// processor hand nested elements to another processor.
        			currentEventProcessor = currentEventProcessor.startElement(name, parser);
        			break;
        		case XmlPullParser.END_TAG:
        			final String endName = parser.getName();
        			currentEventProcessor = currentEventProcessor.endElement(endName);
        			break;
        		}
        		event = parser.next();
        	}
        } catch (XmlPullParserException e) {
        	// Parser errors are rethrown as HandlerException so that this method only declares
        	// IOException.
        	throw new AbstractDataProcessor.HandlerException(e.getMessage(), e);
        }
    }

    /**
     * Generic {@link IOException} that indicates a problem occurred while
     * parsing or reading data for an {@link AbstractDataProcessor}.
     */
    public static class HandlerException extends IOException {
        public HandlerException(String message) {
            super(message);
        }

        /**
         * The cause is set with initCause instead of being passed to the super constructor.
         */
        public HandlerException(String message, Throwable cause) {
            super(message);
            initCause(cause);
        }

        @Override
        public String toString() {
            // With a cause the result reads "message: cause"; without one it is the message alone.
            if (getCause() != null) {
                return getLocalizedMessage() + ": " + getCause();
            } else {
                return getLocalizedMessage();
            }
        }
    }
}
