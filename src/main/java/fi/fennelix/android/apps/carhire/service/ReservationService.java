/*
 * Works through queued reservations, which are rows with reservation_state 10, oldest created
 * first. For each one it tries to create a booking through the SPI and writes the outcome back as
 * a batch of provider operations. Each row returns a re-run delay, and the smallest positive one
 * decides when an alarm restarts this service with the reschedule count plus one. An unexpected
 * error in the loop reschedules the whole run after one minute. When no delay is needed, any
 * pending alarm is cancelled. Otherwise an alarm is set only if a network is available.
 */
package fi.fennelix.android.apps.carhire.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.Log;

import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.Reservation;
import fi.fennelix.android.apps.carhire.provider.ReservationManager;
import fi.fennelix.android.apps.carhire.spi.CarHireSpi;
import fi.fennelix.android.apps.carhire.spi.SpiException;
import fi.fennelix.android.apps.carhire.spi.SpiFactory;
import fi.fennelix.android.apps.carhire.spi.SpiFactory.SpiFactoryException;
import fi.fennelix.android.apps.carhire.typedef.IO;
import fi.fennelix.android.apps.carhire.util.AnalyticsUtils;
import fi.fennelix.android.apps.carhire.util.CrashReportUtils;
import fi.fennelix.android.apps.carhire.util.Lists;
import fi.fennelix.android.apps.carhire.util.SimpleCrypto;

import java.io.IOException;
import java.util.ArrayList;

public class ReservationService extends BaseIntentService {

	private ReservationManager reservationManager;
	private ContentResolver contentResolver;
	private AnalyticsUtils analyticsUtils;
	private ConnectivityManager connectivityManager;

	public ReservationService() {
		super("ReservationSyncService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		reservationManager = new ReservationManager(getApplicationContext());
		contentResolver = getContentResolver();
		analyticsUtils = AnalyticsUtils.getInstance(this);
		SimpleCrypto.init(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		reservationManager.release();
		reservationManager = null;
		contentResolver = null;
		analyticsUtils = null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver statusReceiver = getStatusReceiver(intent);
		sendStatus(statusReceiver, ServiceHelper.STATUS_STARTED);
		// This count is only passed forward in the next alarm's intent and is not otherwise read
		// here.
		int rescheduleCount = intent.getIntExtra("reschedule", 0);

		// Only rows in state 10 count as queued work, and sorting by creation time handles older
		// reservations first.
		Cursor c = contentResolver.query(Reservation.contentUri, null,
				"reservation_state=10",
				null, "reservation_created");

		// 0 means no re-run is wanted. A positive value is the shortest wait asked for by any row.
		long smallestRescheduleDelay = 0;

		try {
			if (c.moveToFirst()) {
				do {
					long rescheduleDelay = processReservation(c);
					if (rescheduleDelay > 0) {
						// Zero marks that no delay has been seen yet, so the first positive delay
						// is taken as is rather than lost to Math.min with 0. For example, delays
						// 0, 60000, 30000 give 30000.
						if (smallestRescheduleDelay == 0) {
							smallestRescheduleDelay = rescheduleDelay;
						} else {
							smallestRescheduleDelay = Math.min(
									smallestRescheduleDelay,
									rescheduleDelay);
						}
					}
				} while (c.moveToNext());
			}
			sendStatus(statusReceiver, ServiceHelper.STATUS_FINISHED_SUCCESS);
		} catch (Exception e) {
			// An IOException is left out of crash reports but is still tracked and logged.
			if (!(e instanceof IOException)) {
				CrashReportUtils.logException(e);
			}
			AnalyticsUtils.getInstance(this).trackEvent(
					"Error", "syncReservations", e.getMessage(), 0);
			Log.e("CgwReservationService",
					"unexpected error while processing queue, scheduling re-run", e);
			sendStatus(statusReceiver, ServiceHelper.STATUS_ERROR);
			// A failed run retries after one minute, replacing any per-row delays gathered so far.
			smallestRescheduleDelay = 1000 * 60;
		} finally {
			IO.closeQuietly(c);
		}

		final AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);

		// PendingIntent matching ignores extras, so this matches an alarm set by an earlier run,
		// and cancel can remove it.
		final PendingIntent pending = PendingIntent
				.getService(
						this,
						0,
						new Intent(this, getClass())
								.putExtra("reschedule", rescheduleCount + 1),
						PendingIntent.FLAG_IMMUTABLE);
		if (smallestRescheduleDelay <= 0) {
			alarm.cancel(pending);
		} else {
			if (connectivityManager == null) {
				connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			}
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// With no active network, or one that is not available, no alarm is set at all.
			if (activeNetworkInfo != null ? activeNetworkInfo.isAvailable() : false) {
				alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
						+ smallestRescheduleDelay,
						pending);
			}
		}

	}

	/**
	 * Processes one queued reservation row.
	 *
	 * @return delay in milliseconds after which the queue should be run again,
	 *         or 0 if no re-run is needed for this reservation
	 */
	private long processReservation(Cursor c) {
		// Copies the row the cursor is on into a Reservation. The cursor is not moved here.
		ContentValues values = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(c, values);
		Reservation reservation = new Reservation(values);
		Integer action;
		String reference = null;
		ArrayList<ContentProviderOperation> operations = Lists.newList();
		long rescheduleAfterMillis = 0;
		try {
			CarHireSpi spi = SpiFactory.getInstance(this).getSpi();
			action = reservation.getAction();
			// A create action (1) still queued more than an hour after creation is marked as an
			// error with category 30 and code "expired", and the SPI is not called.
			boolean expired = reservation.getState() == 10 &&
					reservation.getAction().intValue() == 1
					&&
					(System.currentTimeMillis() - reservation.getCreated()) > AlarmManager.INTERVAL_HOUR;
			if (expired) {
				operations.add(ReservationManager.buildErrorUpdate(reservation, 30, "expired",
						null));
			} else {
				switch (action) {
					case 1:
						reference = spi.createBooking(reservation);
						operations.add(ReservationManager.buildReferenceUpdate(reservation,
								reference));
						break;
					default:
						Log.e("CgwReservationService", "unsupported action: " + action);
						analyticsUtils.trackError("reserve", "bad action: " + action, 0);
						// An unknown action returns 0 without any database update, so the row
						// stays queued but asks for no re-run.
						return 0;
				}
			}
		} catch (SpiFactoryException e) {
			// No operations are queued, so the row is left unchanged and a re-run is asked for
			// after a minute.
			Log.e("CgwReservationService", "creating SPI failed", e);
			rescheduleAfterMillis = 1000 * 60;
			analyticsUtils.trackError("reserve", e.getMessage(), 0);
		} catch (SpiException e) {
			Log.e("CgwReservationService", "SPI error while synching reservations", e);
			rescheduleAfterMillis = 1000 * 60;

			// Category 100 is written as an error update, and other categories are written as
			// retry updates. Both ask for a one-minute re-run.
			if (e.getCategory() == 100) {
				operations.add(ReservationManager.buildErrorUpdate(reservation, e.getCategory(),
						e.getCode(), e.getMessage()));
			} else {
				operations.add(ReservationManager.buildRetryUpdate(reservation, e.getCategory(),
						e.getCode(), e.getMessage()));
			}
			analyticsUtils
					.trackError("reserve",
							e.getCategory() + ":" + e.getCode() + ":" + e.getMessage(),
							e.getCategory());
		} catch (IOException e) {
			Log.e("CgwReservationService", "I/O error while synching reservations", e);
			rescheduleAfterMillis = 1000 * 60;
			analyticsUtils.trackError("reserve", "I/O: " + e.getMessage(), 0);
		} catch (Exception e) {
			Log.e("CgwReservationService", "reservation sync failed", e);
			rescheduleAfterMillis = 1000 * 60;
			CrashReportUtils.logException(e);
		}

		try {
			// This runs after caught failures too. With an empty operations list it changes
			// nothing.
			getContentResolver().applyBatch(CarHireContract.authority, operations);
		} catch (Exception e) {
			Log.e("CgwReservationService", "applying reservation changes failed", e);
			analyticsUtils.trackError("reserve", "db update failed: " + e.getMessage(), 0);
			// A one-minute re-run is asked for only when no booking reference came back and no
			// delay is already set. Once a reference exists, the delay stays 0.
			if (reference == null && rescheduleAfterMillis == 0) {
				rescheduleAfterMillis = 1000 * 60;
			}
		}
		return rescheduleAfterMillis;
	}

}
