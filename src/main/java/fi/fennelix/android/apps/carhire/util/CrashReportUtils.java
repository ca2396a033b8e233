package fi.fennelix.android.apps.carhire.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for crash reporting: no crash-report SDK is available, so this only logs what it
 * would send.
 */
public class CrashReportUtils {
	private static final String TAG = "CgwCrashReport";

	private static boolean initialized;

	/**
	 * Only the first call logs. The flag is read and set under the class lock, so concurrent first
	 * calls still log once.
	 */
	public static synchronized void initialize(final Context context) {
		if (!initialized) {
			initialized = true;
			Log.i(TAG, "crash reporting started for " + context.getPackageName());
		}
	}

	public static void logException(final Throwable throwable) {
		Log.w(TAG, "would report", throwable);
	}
}
