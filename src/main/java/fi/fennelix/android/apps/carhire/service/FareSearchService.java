/*
 * Handles one fare search per intent. It parses the query from the intent's data URI, records a
 * page view for the URI path and stores the query. It then reports the query's URI to the caller
 * as STATUS_STARTED, asks the SPI to fetch fares and reports success. Any exception, including a
 * missing data URI, is logged and its message is sent to the caller as an error.
 */
package fi.fennelix.android.apps.carhire.service;

import android.content.Intent;
import android.net.Uri;
import android.os.ResultReceiver;
import android.util.Log;

import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.FareQueryManager;
import fi.fennelix.android.apps.carhire.spi.CarHireSpi;
import fi.fennelix.android.apps.carhire.spi.SpiFactory;
import fi.fennelix.android.apps.carhire.util.CrashReportUtils;

public class FareSearchService extends BaseIntentService {

	private FareQueryManager queryManager;

	public FareSearchService() {
		super("CgwFareSearchService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		queryManager = new FareQueryManager(getContentResolver());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		queryManager = null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver statusReceiver = getStatusReceiver(intent);
		try {
			Uri uri = intent.getData();
			CarHireContract.FareQuery query = CarHireContract.FareQuery.parseFromUri(uri);
			analytics.trackPageView(uri.getPath());
			queryManager.insert(query);

			// The URI goes out before the SPI call, so the caller has it while fares are still
			// being fetched.
			sendUri(statusReceiver, query.buildUri());
			CarHireSpi spi = SpiFactory.getInstance(this).getSpi();
			spi.fetchFares(query);
			sendStatus(statusReceiver, ServiceHelper.STATUS_FINISHED_SUCCESS);
		} catch (Exception e) {
			CrashReportUtils.logException(e);
			Log.e("CgwFareSearchService", "search failed", e);
			sendText(statusReceiver, e.getMessage());
		}
	}

}
