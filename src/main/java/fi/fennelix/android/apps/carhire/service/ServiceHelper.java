/*
 * Static entry points that build explicit intents for the app's services and start them. It also
 * holds the extra keys, status codes and preference names those services share. The sync starters
 * target SpiSyncService with an action string naming the list to refresh, and extras narrow it by
 * supplier, country, city or location. The reservation queue, rental conditions and help starters
 * target their own services. Where a caller passes a ResultReceiver, it travels under
 * EXTRA_STATUS_RECEIVER and later receives the STATUS_* codes.
 */
package fi.fennelix.android.apps.carhire.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import fi.fennelix.android.apps.carhire.util.CrashReportUtils;

public class ServiceHelper {
	/**
	 * BaseIntentService.getStatusReceiver reads this key, so every starter that takes a receiver
	 * must put it here.
	 */
	public final static String EXTRA_STATUS_RECEIVER = "statusReceiver";

	/**
	 * These are result codes for ResultReceiver.send. 1 means started, and from FareSearchService
	 * it also carries the query URI. 2 means error, with text when sent by sendText. 3 means
	 * finished successfully.
	 */
	public final static int STATUS_ERROR = 2;

	public final static int STATUS_STARTED = 1;
	public final static int STATUS_FINISHED_SUCCESS = 3;
	public static final String PREFERENCE_NAME = "CarHire";
	/**
	 * HelpService stores 1 here once the bundled FAQ is inserted, and any value above 0 makes it
	 * skip the work.
	 */
	public static final String PREFERENCE_LOCAL_FAQ_VERSION = "cgw_local_faq_version";
	/**
	 * Package-private key for the booking reference handed to ConditionsSyncService.
	 */
	static final String EXTRA_SYNC_REFERENCE = "reference";

	public static void initCrashReporting(final Context context) {
		CrashReportUtils.initialize(context);
	}

	public static void startUpdateDropOffCountries(
			final Context context,
			final String supplierId,
			final String locationId,
			final ResultReceiver statusReceiver) {
		final Intent intent = new Intent(context, SpiSyncService.class);
		intent.putExtra(EXTRA_STATUS_RECEIVER, statusReceiver);
		intent.putExtra("supplierId", supplierId);
		intent.putExtra("locationId", locationId);
		// Only the action string tells these SpiSyncService requests apart, and the set of extras
		// differs for each action.
		intent.setAction("fi.fennelix.android.apps.carhire.UPDATE_DROP_OFF_COUNTRIES");
		context.startService(intent);
	}

	public static void startUpdateDropOffCities(
			final Context context,
			final String supplierId,
			final String countryId,
			final String locationId,
			final ResultReceiver statusReceiver) {
		final Intent intent = new Intent(context, SpiSyncService.class);
		intent.putExtra("supplierId", supplierId);
		intent.putExtra("countryId", countryId);
		intent.putExtra("locationId", locationId);
		intent.putExtra(EXTRA_STATUS_RECEIVER, statusReceiver);
		intent.setAction("fi.fennelix.android.apps.carhire.UPDATE_DROP_OFF_CITIES");
		context.startService(intent);

	}

	public static void startUpdateDropOffLocations(
			final Context context,
			final String supplierId,
			final String countryId,
			final String cityId,
			final String locationId,
			final ResultReceiver statusReceiver) {

		// Carries the most scoping extras of any starter: supplier, country, city and location
		// ids.
		final Intent i = new Intent(context, SpiSyncService.class);
		i.putExtra("supplierId", supplierId);
		i.putExtra("countryId", countryId);
		i.putExtra("cityId", cityId);
		i.putExtra("locationId", locationId);
		i.putExtra(EXTRA_STATUS_RECEIVER, statusReceiver);
		i.setAction("fi.fennelix.android.apps.carhire.UPDATE_DROP_OFF_LOCATIONS");
		context.startService(i);

	}

	public static void startUpdatePickupLocations(
			final Context context,
			final String supplierId,
			final String countryId,
			final String cityId,
			final ResultReceiver statusReceiver) {
		final Intent intent = new Intent(context, SpiSyncService.class);
		intent.putExtra(EXTRA_STATUS_RECEIVER, statusReceiver);
		intent.putExtra("supplierId", supplierId);
		intent.putExtra("countryId", countryId);
		intent.putExtra("cityId", cityId);
		intent.setAction("fi.fennelix.android.apps.carhire.UPDATE_PICKUP_LOCATIONS");
		context.startService(intent);
	}

	public static void startUpdatePickupCountries(
			final Context context,
			final ResultReceiver statusReceiver) {
		// Pickup countries take no scoping extras, so only the receiver is passed.
		final Intent intent = new Intent(context, SpiSyncService.class);
		intent.putExtra(EXTRA_STATUS_RECEIVER, statusReceiver);
		intent.setAction("fi.fennelix.android.apps.carhire.UPDATE_PICKUP_COUNTRIES");
		context.startService(intent);
	}

	public static void startUpdatePickupCities(
			final Context context,
			final String supplierId,
			final String countryId,
			final ResultReceiver statusReceiver) {
		final Intent intent = new Intent(context, SpiSyncService.class);
		intent.putExtra(EXTRA_STATUS_RECEIVER, statusReceiver);
		intent.putExtra("supplierId", supplierId);
		intent.putExtra("countryId", countryId);
		intent.setAction("fi.fennelix.android.apps.carhire.UPDATE_PICKUP_CITIES");
		context.startService(intent);
	}

	public static void startProcessQueue(final Context context,
			final ResultReceiver statusReceiver) {
		// ReservationService does not check the intent action, so this start and alarm restarts
		// alike process the whole queue.
		final Intent intent = new Intent(context, ReservationService.class);
		intent.setAction("fi.fennelix.android.apps.carhire.intent.action.PROCESS_QUEUE");
		intent.putExtra(EXTRA_STATUS_RECEIVER, statusReceiver);
		context.startService(intent);
	}

	public static void startConditionsSync(
			final Context context,
			final ResultReceiver statusReceiver,
			final String reference) {
		// ConditionsSyncService extends SpiSyncService, so this reaches the same handling with the
		// conditions action and a reference.
		final Intent intent = new Intent(context, ConditionsSyncService.class);
		intent.setAction("fi.fennelix.android.apps.carhire.UPDATE_RENTAL_CONDITIONS")
				.putExtra(EXTRA_SYNC_REFERENCE, reference)
				.putExtra(EXTRA_STATUS_RECEIVER, statusReceiver);
		context.startService(intent);
	}

	public static void startHelpService(Context context) {
		// Passes no receiver or extras, because HelpService itself checks whether anything needs
		// inserting.
		context.startService(new Intent(context, HelpService.class));
	}
}
