/*
 * Runs a data processor over one of the app's XML resources on the calling thread, applying its
 * parsed operations through the stored resolver.
 */
package fi.fennelix.android.apps.carhire.io;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

/**
 * Simple synchronous executor that runs an {@link AbstractDataProcessor}
 * over an XML resource of the application.
 */
public class LocalExecutor {
	
    private Resources resources;
    private ContentResolver resolver;

    public LocalExecutor(Resources res, ContentResolver resolver) {
        this.resources = res;
        this.resolver = resolver;
    }

    public final void execute(int resid, AbstractDataProcessor processor) throws AbstractDataProcessor.HandlerException {
        final XmlResourceParser xmlParser = resources.getXml(resid);

        try {
            processor.applyOperations(xmlParser, resolver);
        } finally {
        	// Closing in finally frees the resource parser whether the batch succeeds or the
        	// processor throws.
        	xmlParser.close();
        }
    }
}
