/*
 * Creates reservation rows and the updates that move them between states. insertReservation stores
 * the reservation as state 10 with action 1, then starts ReservationService to process the queue.
 * loadReservation turns a cached fare row, plus the newest fare query's driver date of birth, into
 * a Reservation.Builder. The static build methods return ContentProviderOperations without
 * applying them: a reference sets state 20, an error state 22, and a retry returns the row to
 * state 10 with a raised error count.
 */
package fi.fennelix.android.apps.carhire.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.provider.CarHireContract.Reservation;
import fi.fennelix.android.apps.carhire.service.ReservationService;
import fi.fennelix.android.apps.carhire.typedef.IO;
import fi.fennelix.android.apps.carhire.util.SimpleCrypto;

public class ReservationManager {

	private ContentResolver resolver;

	private Context context;

	public ReservationManager(Context context) {
		this.resolver = context.getContentResolver();
		// Keeps the application context, so the manager holds no activity passed in; the resolver
		// is taken from the caller's context first.
		this.context = context.getApplicationContext();
	}

	public final void release() {
		// After release, any method that uses context or resolver throws NullPointerException.
		context = null;
		resolver = null;
	}

	public final Uri insertReservation(Reservation reservation) throws ReservationException {
		try {
			// The payment data is stored encrypted.
			SimpleCrypto.init(context);
			// State and action go into a new ContentValues built from the reservation's values, so
			// these puts leave the reservation's own values unchanged.
			ContentValues vals = new ContentValues(reservation.getValues());
			vals.put("reservation_state", 10);
			// Action 1 (create booking) is what ReservationService sends for a queued row.
			vals.put("reservation_action", 1);
			
			Uri uri = resolver.insert(Reservation.CONTENT_URI, vals);
			
			Intent intent = new Intent(context, ReservationService.class);
			intent.setAction("fi.fennelix.android.apps.carhire.intent.action.PROCESS_QUEUE");
			context.startService(intent);
			
			return uri;
		}
		catch (SQLiteException e) {
			Log.e("CgwReservationManager", "inserting reservation failed", e);
			throw new ReservationException("inserting reservation failed", e);
		}
	}

	public final CarHireContract.Reservation.Builder loadReservation(Uri reservationUri) throws ReservationException {
		Cursor c = null;
		try {
			// The URI is read with the fare cache projection, so the indexes below are positions
			// in CompleteCacheQuery.projection. Reordering that projection changes which value
			// lands in each reservation column.
			c = resolver.query(reservationUri, CarHireContract.FareCache.CompleteCacheQuery.projection, null, null, null);
			if (!c.moveToFirst()) {
				throw ReservationException.noSuchFareException(context);
			}
			// copy the cached fare columns into the reservation
			CarHireContract.Reservation.Builder builder = new CarHireContract.Reservation.Builder();
			builder.putValue("reservation_pickup_datetime", c.getString(22));
			builder.putValue("reservation_pickup_id", c.getString(4));
			builder.putValue("reservation_pickup_name", c.getString(5));
			builder.putValue("reservation_dropoff_datetime", c.getString(23));
			builder.putValue("reservation_dropoff_id", c.getString(0));
			builder.putValue("reservation_dropoff_name", c.getString(1));
			builder.putFloatValue("reservation_price", c.getFloat(6));
			builder.putValue("reservation_price_currency", c.getString(7));
			builder.putFloatValue("reservation_price_deposit", c.getFloat(8));
			builder.putFloatValue("reservation_price_base_amount", c.getFloat(26));
			builder.putValue("reservation_price_base_currency", c.getString(25));
			builder.putFloatValue("reservation_price_base_deposit", c.getFloat(27));
			builder.putValue("reservation_supplier", c.getString(20));
			builder.setFlag("reservation_state");
			builder.putValue("reservation_vehicle_aircon", c.getString(11));
			builder.putValue("reservation_vehicle_doors", c.getString(13));
			builder.putValue("reservation_vehicle_transmission", c.getString(18));
			builder.putValue("reservation_vehicle_group", c.getString(21));
			builder.putValue("reservation_vehicle_image_url", c.getString(15));
			builder.putValue("reservation_vehicle_id", c.getString(2));
			builder.putValue("reservation_vehicle_name", c.getString(16));
			builder.putValue("reservation_vehicle_seats", c.getString(17));
			
			// Needs at least one stored fare query: with none, getLatestQuery returns null and
			// this line throws NullPointerException.
			builder.setDriverDob(new FareQueryManager(context).getLatestQuery().getDriverDob());
			
			return builder;
		}
		finally {
			IO.closeQuietly(c);
		}
	}

	/**
	 * The message-only constructor is private, so outside code creates this exception with a cause
	 * or through noSuchFareException.
	 */
	public static class ReservationException extends Exception {
		private ReservationException(String msg) {
			super(msg);
		}

		public ReservationException(String string, Throwable e) {
			super(string, e);
		}

		public static ReservationException noSuchFareException(Context context, Object... format) {
			CharSequence msg = context.getString(R.string.cgw_reservation_manager_error_no_such_fare, format);
			return new ReservationException(msg.toString());
		}
	}
	
	/**
	 * Sets state 20 and stores the given reference. It clears action, check and the error code,
	 * count, message and retry, and stamps the update time.
	 */
	public static ContentProviderOperation buildReferenceUpdate(Reservation reservation, String reference) {
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newUpdate(Reservation.buildUriForId(reservation.getId()));

		builder.withValue("reservation_state", 20);
		builder.withValue("reservation_action", null);
		builder.withValue("reservation_check", null);
		builder.withValue("reservation_reference", reference);
		builder.withValue("reservation_updated", System.currentTimeMillis());
		builder.withValue("reservation_error_code", null);
		builder.withValue("reservation_error_count", null);
		builder.withValue("reservation_error_message", null);
		builder.withValue("reservation_error_retry", null);
		
		return builder.build();
	}

	/**
	 * Sets state 22 and records the error category, code and message. Action, check, retry and
	 * count are set to NULL.
	 */
	public static ContentProviderOperation buildErrorUpdate(Reservation reservation, int errorCategory, String errorCode, String errorMessage) {
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newUpdate(Reservation.buildUriForId(reservation.getId()));

		builder.withValue("reservation_state", 22);
		builder.withValue("reservation_action", null);
		builder.withValue("reservation_check", null);
		builder.withValue("reservation_updated", System.currentTimeMillis());

		builder.withValue("reservation_error_category", errorCategory);
		builder.withValue("reservation_error_code", errorCode);
		builder.withValue("reservation_error_message", errorMessage);

		builder.withValue("reservation_error_retry", null);
		builder.withValue("reservation_error_count", null);
		
		return builder.build();
	}

	/**
	 * Returns the row to state 10 and records the error, leaving action and check as they are. The
	 * count comes from the reservation object, e.g. getErrorCount() 2 writes 3, so that object
	 * must match the stored row.
	 */
	public static ContentProviderOperation buildRetryUpdate(Reservation reservation, int errorCategory, String errorCode, String errorMessage) {
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newUpdate(Reservation.buildUriForId(reservation.getId()));
		
		builder.withValue("reservation_state", 10);
		builder.withValue("reservation_updated", System.currentTimeMillis());
		
		builder.withValue("reservation_error_category", errorCategory);
		builder.withValue("reservation_error_code", errorCode);
		builder.withValue("reservation_error_message", errorMessage);
		builder.withValue("reservation_error_count", reservation.getErrorCount() + 1);
		
		return builder.build();
	}
}
