/*
 * Loads the bundled FAQ XML into the content provider through LocalExecutor the first time the
 * service runs. It then records a version flag in shared preferences, so later runs return at
 * once.
 */
package fi.fennelix.android.apps.carhire.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.io.LocalExecutor;
import fi.fennelix.android.apps.carhire.io.LocalHelpHandler;

public class HelpService extends BaseIntentService {

	private LocalExecutor executor;

	public HelpService() {
		super("HelpService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		executor = new LocalExecutor(getResources(), getContentResolver());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences prefs = getSharedPreferences(ServiceHelper.PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		// the bundled FAQ is inserted only once
		if (prefs.getInt(ServiceHelper.PREFERENCE_LOCAL_FAQ_VERSION, 0) > 0) {
			return;
		}
		try {
			executor.execute(R.xml.faq, new LocalHelpHandler());
			// The flag is written only after execute succeeds, so a failed import is tried again
			// on the next start.
			prefs.edit().putInt(ServiceHelper.PREFERENCE_LOCAL_FAQ_VERSION, 1).commit();
		} catch (Throwable t) {
			Log.e("CgwHelpService", "inserting local faq data failed", t);
		}

	}
}
