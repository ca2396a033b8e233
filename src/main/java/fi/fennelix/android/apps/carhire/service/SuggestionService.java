/*
 * Imports pickup location data once from the bundled rental locations XML, parsed by LocalExecutor
 * with a PickupLocationHandler, and records a dataset version in shared preferences so later
 * requests skip the import. The receiver gets a started status, then either success or the error
 * message.
 */
package fi.fennelix.android.apps.carhire.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.util.Log;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.io.LocalExecutor;
import fi.fennelix.android.apps.carhire.io.PickupLocationHandler;

public class SuggestionService extends BaseIntentService {
	private static final String TAG = "CgwSuggestionService";

	/**
	 * Written after a successful import. Only a stored value of zero or below triggers an import,
	 * so raising this number alone does not cause a reimport.
	 */
	private static final int DATASET_VERSION = 1;

	private LocalExecutor executor;

	public SuggestionService() {
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		ContentResolver remoteResolver = this.getContentResolver();
		this.executor = new LocalExecutor(this.getResources(), remoteResolver);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra(ServiceHelper.EXTRA_STATUS_RECEIVER);
		this.sendStatus(receiver, ServiceHelper.STATUS_STARTED);

		try {
			int version = this.getSharedPreferences("LocationService", Context.MODE_PRIVATE).getInt("localVersion", 0);
			boolean prepare = version <= 0;

			if (prepare) {
				// The version is stored only after this returns without throwing, so a failed
				// import is retried on the next request.
				this.executor.execute(R.xml.rental_locations, new PickupLocationHandler());

				this.getSharedPreferences("LocationService", Context.MODE_PRIVATE).edit()
						.putInt("localVersion", DATASET_VERSION).commit();
			}

			this.sendStatus(receiver, ServiceHelper.STATUS_FINISHED_SUCCESS);
		} catch (Exception e) {
			Log.e(TAG, "executing service failed: " + e.getMessage(), e);
			this.sendText(receiver, e.getMessage());
		}
	}

}
