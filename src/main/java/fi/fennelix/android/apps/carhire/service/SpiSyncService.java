/*
 * Handles sync requests for car hire reference data, fetching from the supplier interface only
 * when the local copy is missing or too old. Each intent action picks a table, a helper queries
 * the content resolver for the stored update or creation time, and hasExpired or
 * isPaymentMethodsFresh compares that time with a maximum age before the matching CarHireSpi
 * update method is called. The receiver from the intent first gets a started status, then either a
 * success status or the error message as text. The resolver and analytics fields are set in
 * onCreate and shared by every request.
 */
package fi.fennelix.android.apps.carhire.service;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import fi.fennelix.android.lib.io.CursorUtils;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffCity;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffCountry;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.DropOffLocation;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.PaymentMethod;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalCity;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalConditions;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalCountry;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.RentalLocation;
import fi.fennelix.android.apps.carhire.spi.CarHireSpi;
import fi.fennelix.android.apps.carhire.spi.SpiFactory;
import fi.fennelix.android.apps.carhire.typedef.A;
import fi.fennelix.android.apps.carhire.typedef.IO;
import fi.fennelix.android.apps.carhire.util.AnalyticsUtils;
import fi.fennelix.android.apps.carhire.util.CrashReportUtils;

import java.io.IOException;

public class SpiSyncService extends BaseIntentService {
	private static final String TAG = "CgwSpiSyncService";

	public SpiSyncService() {
		super(TAG);
	}

	/**
	 * Set in onCreate, which runs before onHandleIntent, and used by every age lookup below.
	 */
	private ContentResolver resolver;
	/**
	 * In the code shown, this is used only to record I/O failures.
	 */
	private AnalyticsUtils analytics;

	@Override
	public void onCreate() {
		super.onCreate();

		this.resolver = getContentResolver();

		this.analytics = AnalyticsUtils.getInstance(this);
	}

	@Override
	protected void onHandleIntent( Intent intent ) {
		String action = intent.getAction();

		ResultReceiver receiver = this.getStatusReceiver(intent);

		// Copies the request extras and adds the action, so every status sent back carries the
		// request it reports on.
		Bundle data = new Bundle(intent.getExtras());
		data.putString("action", action);
		
		this.sendResult(receiver, ServiceHelper.STATUS_STARTED, data);

		try {
			// Payment methods are keyed by supplier and location, and the supplier id comes from
			// the current SPI rather than from the intent.
			if ("fi.fennelix.android.apps.carhire.UPDATE_PAYMENT_METHODS".equals(action)) {
				String locationId = intent.getStringExtra("locationId");
				// An empty locationId is only logged, and the request still falls through to the
				// success status.
				if(TextUtils.isEmpty(locationId)) {
					Log.e(TAG, "locationId extra param missing");
				}
				else {
					CarHireSpi spi = SpiFactory.getInstance(this).getSpi();
					String supplierId = spi.getId();
					// Fresh means created less than 7 days (604,800,000 ms) ago; otherwise,
					// including when no row exists, the methods are fetched again.
					if(isPaymentMethodsFresh(supplierId, locationId)) {
						// payment methods are still up to date
					}
					else {
						spi.updatePaymentMethods(locationId);
					}
				}
			}
			else if ("fi.fennelix.android.apps.carhire.UPDATE_PICKUP_COUNTRIES".equals(action)) {
				CarHireSpi spi = SpiFactory.getInstance(this).getSpi();

				// Reads the oldest country update time for this supplier, so a single stale
				// country is enough to trigger a full refresh.
				Cursor cursor = this.resolver.query(RentalCountry.contentUri, RentalCountryUpdatedColumns.projection,
						"rental_country_supplier_id=?", new String[] {
							spi.getId()
						}, null);

				try {
					if(cursor.moveToFirst()) {
						long updated = cursor.getLong(1);
						// Example: a value stored 8 days ago gives 691,200,000 ms, which is above
						// the 7-day limit of 604,800,000, so updateAll runs; exactly 7 days does
						// not trigger it.
						if(System.currentTimeMillis() - updated > 604800000L) {
							spi.updateAll();
						}
					}
					else {
						// There are no country rows for this supplier yet, so everything is
						// loaded.
						spi.updateAll();
					}
				}
				finally {
					IO.close(cursor);
				}
			}
			else if ("fi.fennelix.android.apps.carhire.UPDATE_PICKUP_CITIES".equals(action)) {
				String supplierId = intent.getStringExtra("supplierId");
				String countryId = intent.getStringExtra("countryId");

				CarHireSpi spi = SpiFactory.getInstance(this).getSpi();
				// The age lookup filters by both supplierId and countryId from the intent, but the
				// refresh call receives only countryId.
				if (hasExpired(getRentalCityUpdated(supplierId, countryId),
						604800000L)) {
					spi.updatePickupCities(countryId);
				} else {
					// pickup cities are still up to date
				}
			}
			else if ("fi.fennelix.android.apps.carhire.UPDATE_PICKUP_LOCATIONS".equals(action)) {
				String supplierId = intent.getStringExtra("supplierId");
				String countryId = intent.getStringExtra("countryId");
				String cityId = intent.getStringExtra("cityId");

				A.notEmpty(supplierId, "supplierId cannot be empty");
				A.notEmpty(countryId, "countryId cannot be empty");
				A.notEmpty(cityId, "cityId cannot be empty");

				// Uses the oldest location update under the supplier, country and city key;
				// missing data comes back as -1, which hasExpired treats as expired.
				if (hasExpired(
						getRentalLocationUpdated(supplierId, countryId, cityId),
						604800000L)) {
					CarHireSpi spi = SpiFactory.getInstance(this).getSpi();
					spi.updatePickupLocations(countryId, cityId);
				} else {
					// pickup locations are still up to date
				}
			}
			else if ("fi.fennelix.android.apps.carhire.UPDATE_DROP_OFF_COUNTRIES".equals(action)) {
				String supplierId = intent.getStringExtra("supplierId");
				String locationId = intent.getStringExtra("locationId");

				A.notEmpty(supplierId, "supplierId cannot be empty");
				A.notEmpty(locationId, "locationId cannot be empty");

				// The age is looked up per supplier and pickup location, and the refresh is keyed
				// by that pickup location.
				if (hasExpired(getDropOffCountryUpdated(supplierId,
						locationId), 604800000L)) {
					CarHireSpi spi = SpiFactory.getInstance(this).getSpi();
					spi.updateDropOffCountries(locationId);
				} else {
					// drop off countries are still up to date
				}
			}
			else if ("fi.fennelix.android.apps.carhire.UPDATE_DROP_OFF_CITIES".equals(action)) {
				String supplierId = intent.getStringExtra("supplierId");
				String dropOffCountryId = intent.getStringExtra("countryId");
				String pickupLocationId = intent.getStringExtra("locationId");

				// Here the countryId extra is the drop-off country and locationId is the pickup
				// location; both feed the lookup and the refresh.
				if (hasExpired(getDropOffCityUpdated(supplierId, dropOffCountryId, pickupLocationId), 604800000L)) {
					CarHireSpi spi = SpiFactory.getInstance(this).getSpi();
					spi.updateDropOffCities(dropOffCountryId, pickupLocationId);
				} else {
					// drop off cities are still up to date
				}
			}
			else if ("fi.fennelix.android.apps.carhire.UPDATE_DROP_OFF_LOCATIONS".equals(action)) {
				String supplierId = intent.getStringExtra("supplierId");
				String countryId = intent.getStringExtra("countryId");
				String cityId = intent.getStringExtra("cityId");

				String locationId = intent.getStringExtra("locationId");
				// All four extras form the lookup key, and all of them except supplierId are
				// passed to the refresh.
				if (hasExpired(getDropOffLocationUpdated(supplierId,
						countryId, cityId, locationId),
						604800000L)) {
					CarHireSpi spi = SpiFactory.getInstance(this).getSpi();
					spi.updateDropOffLocations(countryId, cityId, locationId);
				} else {
					// drop off locations are still up to date
				}
			}
			else if ("fi.fennelix.android.apps.carhire.UPDATE_FARE_EXTRAS".equals(action)) {
				// Fare extras are fetched again on every request, with no age check.
				final String fareId = intent.getStringExtra("fareId");
				CarHireSpi spi = SpiFactory.getInstance(this).getSpi();
				spi.updateFareExtras(fareId);
			}
			else if ("fi.fennelix.android.apps.carhire.UPDATE_RENTAL_CONDITIONS".equals(action)) {
				String reference = intent.getStringExtra("reference");

				// Rental conditions use a shorter limit of one day (86,400,000 ms) and are keyed
				// only by the reference extra.
				if (hasExpired(getRentalConditionsUpdated(reference), 86400000L)) {
					CarHireSpi spi = SpiFactory.getInstance(this).getSpi();
					spi.updateRentalDetails(reference);
				} else {
					// cached rental conditions are still valid
				}
			}
			else {
				// An unknown action is logged but still reported as finished successfully.
				Log.e(TAG, "uknown or empty action: " + action);
			}

			// Reached whenever no exception escaped the chosen branch, including branches that
			// skipped the refresh because the data was still fresh.
			this.sendResult(receiver, ServiceHelper.STATUS_FINISHED_SUCCESS, data);
		}
		catch(IOException ex) {
			Log.e(TAG, "I/O while running sync", ex);
			this.analytics.trackError(action, "I/O error: " + ex.getMessage(), 0);
			// On failure no finished status is sent; the exception message is sent as text
			// instead.
			this.sendText(receiver, ex.getMessage());
		}
		catch(Exception ex) {
			CrashReportUtils.logException(ex);

			Log.e(TAG, "service invokation failed", ex);
			this.sendText(receiver, ex.getMessage());
		}
	}

	/**
	 * Each getter below follows the same pattern: query a keyed URI or a selection, read column 1
	 * (the time value after _ID), return -1 when the cursor has no row, and close the cursor in
	 * finally so it is released on every path.
	 */
	private long getRentalConditionsUpdated(String reference) {
		Uri uri = RentalConditions.buildUri(reference);
		Cursor c = this.resolver.query(uri, RentalConditionsCreatedColumns.projection, null, null, null);
		try {
			if (c.moveToFirst()) {
				return c.getLong(1);
			}
			else {
				return -1;
			}
		}
		finally {
			CursorUtils.close(c);
		}
	}

	/**
	 * The value -1 marks missing data and always counts as expired; otherwise data expires once it
	 * is strictly older than age. Example: with age 86,400,000 and data written 25 hours ago, the
	 * difference is 90,000,000, so the result is true.
	 */
	private static boolean hasExpired(long updated, long age) {
		return updated == -1 || System.currentTimeMillis() - updated > age;
	}

	private long getDropOffLocationUpdated(String supplierId, String countryId, String cityId, String locationId) {
		Uri uri = DropOffLocation.buildUriWithKeys(
				supplierId, countryId, cityId, locationId);
		Cursor c = this.resolver.query(uri,
				DropOffLocationUpdatedColumns.projection, null, null, null);
		try {
			if (c.moveToFirst()) {
				return c.getLong(1);
			}
			else {
				return -1;
			}
		} finally {
			IO.close(c);
		}
	}

	private long getDropOffCityUpdated(String supplierId, String countryId, String pickupLocationId) {
		Uri uri = DropOffCity.buildUriWithKey(supplierId, countryId,
				pickupLocationId);
		Cursor c = this.resolver.query(uri, DropOffCityUpdatedColumns.projection, null, null,
				null);
		try {
			if (c.moveToFirst()) {
				return c.getLong(1);
			}
			else {
				return -1;
			}
		}
		finally {
			IO.close(c);
		}
	}

	private long getDropOffCountryUpdated(String supplierId, String locationId) {
		Uri uri = DropOffCountry.buildUriForPair(supplierId, locationId);
		Cursor c = this.resolver.query(
				uri, DropOffCountryUpdatedColumns.projection, null, null, null);
		try {

			if (c.moveToFirst()) {
				return c.getLong(1);
			}
			else {
				return -1;
			}
		}
		finally {
			IO.close(c);
		}
	}

	private long getRentalLocationUpdated(String supplierId, String countryId, String cityId) {
		Uri uri = RentalLocation.buildChildrenUriFromKeys(supplierId, countryId, cityId);
		Cursor c = this.resolver.query(uri,
				RentalLocationUpdatedColumns.projection, null, null, null);
		try {

			if (c.moveToFirst()) {
				return c.getLong(1);
			}
			else {
				return -1;
			}
		}
		finally {
			IO.close(c);
		}
	}

	/**
	 * Unlike the URI-based getters, this one filters the shared RentalCity table with a selection
	 * on supplier and country.
	 */
	private long getRentalCityUpdated(String supplierId, String countryId) {
		Cursor c = this.resolver.query(RentalCity.contentUri,
				RentalCityUpdatedColumns.projection, "rental_city_supplier_id=? AND rental_city_country_id=?",
				new String[] {
					supplierId, countryId
				}, null);

		try {
			if (c.moveToFirst()) {
				return c.getLong(1);
			} else {
				return -1;
			}
		}
		finally {
			IO.close(c);
		}
	}
	
	/**
	 * Strict less-than means data exactly 7 days old counts as stale here, whereas hasExpired
	 * would still keep it; no row means not fresh.
	 */
	private boolean isPaymentMethodsFresh(String supplierId, String locationId) {
		
		Uri uri = PaymentMethod.buildUriForPair(supplierId, locationId);
		Cursor c = this.resolver.query(uri,
				PaymentMethodCreatedColumns.projection, null, null, null);

		try {
			// Reads the first row the provider returns, with no MIN, so when there are several
			// payment method rows only that row's creation time decides.
			if (c.moveToFirst()) {
				long created = c.getLong(1);
				return System.currentTimeMillis() - created < 604800000L;
			}
			else {
				return false;
			}
		} finally {
			IO.close(c);
		}
	}

}
