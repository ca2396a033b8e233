/*
 * Common base for the app's IntentServices. On creation it sets up crash reporting and an
 * analytics handle for subclasses to use. Its static helpers read the caller's ResultReceiver from
 * the intent's statusReceiver extra and send status codes back through it. Each helper does
 * nothing when the caller passed no receiver.
 */
package fi.fennelix.android.apps.carhire.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import fi.fennelix.android.apps.carhire.util.AnalyticsUtils;

public abstract class BaseIntentService extends IntentService {
	protected AnalyticsUtils analytics;

	public BaseIntentService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ServiceHelper.initCrashReporting(this);
		analytics = AnalyticsUtils.getInstance(this);
	}

	public static ResultReceiver getStatusReceiver(final Intent intent) {
		return intent.getParcelableExtra(ServiceHelper.EXTRA_STATUS_RECEIVER);
	}

	/**
	 * Error text is always reported with the STATUS_ERROR code, under the EXTRA_TEXT key.
	 */
	protected static void sendText(ResultReceiver receiver, final String text) {
		if (receiver != null) {
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, text);
			receiver.send(ServiceHelper.STATUS_ERROR, bundle);
		}
	}

	protected static void sendUri(ResultReceiver receiver, Uri uri) {
		Bundle bundle = new Bundle();
		// Receivers read the URI back under this "_uri" key, paired with STATUS_STARTED.
		bundle.putParcelable("_uri", uri);
		sendResult(receiver, ServiceHelper.STATUS_STARTED, bundle);
	}

	protected static void sendStatus(ResultReceiver receiver, int status) {
		sendResult(receiver, status, null);
	}

	protected static void sendResult(ResultReceiver receiver, int status, Bundle bundle) {
		if (receiver != null) {
			// A null bundle is replaced by Bundle.EMPTY, so receivers reached through here never
			// get null result data.
			receiver.send(status, bundle == null ? Bundle.EMPTY : bundle);
		}
	}

}
