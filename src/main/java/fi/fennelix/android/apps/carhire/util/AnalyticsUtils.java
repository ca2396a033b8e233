package fi.fennelix.android.apps.carhire.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for an analytics tracker: no analytics SDK is available, so this only logs what it
 * would send.
 */
public class AnalyticsUtils {
	private static final String TAG = "CgwAnalytics";

	private static AnalyticsUtils instance;

	private AnalyticsUtils() {
	}

	/**
	 * The context is not used. The single instance is created on first call, under the class lock.
	 */
	public static synchronized AnalyticsUtils getInstance(final Context context) {
		if (instance == null) {
			instance = new AnalyticsUtils();
		}
		return instance;
	}

	public void trackPageView(final String path) {
		// Nothing is sent; the text only goes to the log at info level.
		Log.i(TAG, "page view: " + path);
	}

	public void trackEvent(final String category, final String action, final String label, final int value) {
		Log.i(TAG, "event: " + category + "/" + action + "/" + label + " = " + value);
	}

	public void trackError(final String action, final String message, final int code) {
		Log.i(TAG, "error: " + action + ": " + message + " (" + code + ")");
	}
}
