/*
 * Defines and migrates the app's SQLite schema. It holds supplier locations, countries, cities and
 * drop-off points, fare queries with their cached fares and extras, rental conditions, payment
 * methods, reservations, and full-text tables for help and location search. SQLiteOpenHelper calls
 * onCreate for a new file and onUpgrade when the stored version is below DATABASE_VERSION.
 * onUpgrade walks known versions forward by falling through switch cases; if it cannot reach the
 * current version, it drops the tables and reruns onCreate. The DDL in onCreate is repeated in the
 * upgrade cases, so a schema change must be made in both places.
 */
package fi.fennelix.android.apps.carhire.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CarHireDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "carhire.db";
	/**
	 * SQLiteOpenHelper stores this number in the file, and raising it makes the next open call
	 * onUpgrade with the old number. onUpgrade must then end at exactly this value, or the data is
	 * wiped and rebuilt.
	 */
	private static final int DATABASE_VERSION = 46;

	/**
	 * CarHire database constructor
	 */
	public CarHireDatabase(Context context) {
		// A null cursor factory means default cursors. The file is created or upgraded on the
		// first getReadableDatabase or getWritableDatabase call, not here.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);

		// Foreign keys are off per connection in SQLite, so they are enabled on every open.
		// Without this, the on delete cascade from fare_query to fare_cache does nothing. A
		// read-only connection skips it because it never deletes. Recursive triggers make the
		// rows that ON CONFLICT REPLACE deletes fire their delete triggers.
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
			db.execSQL("PRAGMA recursive_triggers=ON;");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Tracks how far the migration got. Only the last case sets it to the current number, so
		// any other path ends in the full rebuild below.
		int version = oldVersion;

		// upgrades cascade through all following cases

		switch (version) {
		// No case ends in break until the last one, so an old database runs every later step in
		// order. For example, oldVersion 43 creates search_suggest, rebuilds fare_cache, adds the
		// reservation columns and leaves version at 46.
		case 42:
			// Same FTS3 definition as in onCreate, with the porter tokenizer so searches match
			// word stems.
			db.execSQL("CREATE VIRTUAL TABLE help using fts3("

					+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"

					+ "help_id" + " INTEGER, "
					+ "help_title" + " TEXT NOT NULL,"
					+ "help_body" + " TEXT NOT NULL, "

					+ "UNIQUE (" + "help_id" + ") ON CONFLICT REPLACE,"
					+ "tokenize=porter" + ")");

		case 43:
			db.execSQL("CREATE TABLE search_suggest ("
					+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "suggest_text_1" + " TEXT NOT NULL)");

		case 44:
			// Dropping first lets this step replace a fare_cache of any earlier shape; rows cached
			// before the upgrade are discarded.
			db.execSQL("drop table if exists fare_cache");
			// Duplicates the fare_cache DDL in onCreate; a change to one must be copied to the
			// other, or upgraded and fresh databases end up with different columns.
			String createfarecache = "CREATE TABLE fare_cache("
				+ "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "cache_created" +" INTEGER NOT NULL,"
				+ "cache_supplier_id" + " TEXT NOT NULL,"
				+ "cache_fare_id" + " TEXT NOT NULL,"

				+ "cache_query_id" + " TEXT NOT NULL REFERENCES " + "fare_query" + "(" + "_id" + ") on delete cascade,"

				+ "cache_dropoff_id" + " TEXT NOT NULL,"
				+ "cache_dropoff_name" + " TEXT,"
				+ "cache_dropoff_datetime" + " TEXT NOT NULL,"
				+ "cache_offer_description" + " TEXT,"
				+ "cache_pickup_id" + " TEXT NOT NULL,"
				+ "cache_pickup_name" + " TEXT,"
				+ "cache_pickup_datetime" + " TEXT NOT NULL,"
				+ "cache_price_amount" + " REAL NOT NULL,"
				+ "cache_price_base_amount" + " REAL NOT NULL,"
				+ "cache_price_currency" + " TEXT NOT NULL,"
				+ "cache_price_base_currency" + " TEXT NOT NULL,"
				+ "cache_price_deposit" + " REAL,"
				+ "cache_price_base_deposit" + " REAL,"
				+ "cache_price_discount" + " REAL,"
				+ "cache_veh_airbags" + " TEXT,"
				+ "cache_veh_doors" + " TEXT,"
				+ "cache_veh_aircon" + " INTEGER,"
				+ "cache_veh_description" + " TEXT,"
				+ "cache_veh_fuel" + " TEXT,"
				+ "cache_veh_group" + " TEXT,"
				+ "cache_veh_image_url" + " TEXT,"
				+ "cache_veh_large_image_url" + " TEXT,"
				+ "cache_veh_name" + " TEXT NOT NULL,"
				+ "cache_veh_seats" + " TEXT,"
				+ "cache_veh_transmission" + " TEXT,"
				+ "UNIQUE (" + "cache_fare_id" + ", " + "cache_supplier_id" + ") ON CONFLICT REPLACE)";
			
			db.execSQL(createfarecache);
			
		// Adds the three base-price columns that onCreate also declares. SQLite accepts the NOT
		// NULL column only because it has a non-null default, so existing reservations get a base
		// amount of 0.0.
		case 45:
			// ensure new columns for > 44 to <46 data
			addColumn(db, "reservation", "reservation_price_base_amount" + " REAL NOT NULL DEFAULT 0.0");
			addColumn(db, "reservation", "reservation_price_base_currency" + " TEXT");
			addColumn(db, "reservation", "reservation_price_base_deposit" + " REAL");
			// Reaching the current version here is what skips the rebuild below.
			version = 46;
			break;
		// Any other starting version, such as 41, keeps its number and so triggers the rebuild.
		default:
			// let it fall to sanity check to rebuild database
			break;
		}

		// sanity check
		if (version != DATABASE_VERSION) {
			Log.w("CgwCarHireDatabase", "version after upgrade does not match current, recreating database: " + oldVersion + " <> " + DATABASE_VERSION);
			// Drops every table onCreate makes, reservations included, so stored bookings are lost
			// too. SQLite removes the rental_locations triggers along with their table, and "if
			// exists" keeps each drop from failing on a partial schema.
			db.execSQL("drop table if exists rental_locations");
			db.execSQL("drop table if exists rental_locations_search");
			db.execSQL("drop table if exists fare_cache");
			db.execSQL("drop table if exists fare_query");
			db.execSQL("drop table if exists payment_method");
			db.execSQL("drop table if exists geo_area");
			db.execSQL("drop table if exists drop_off_location");
			db.execSQL("drop table if exists rental_country");
			db.execSQL("drop table if exists rental_city");
			db.execSQL("drop table if exists drop_off_country");
			db.execSQL("drop table if exists drop_off_city");
			db.execSQL("drop table if exists reservation");
			db.execSQL("drop table if exists fare_extra");
			db.execSQL("drop table if exists rental_conditions");
			db.execSQL("drop table if exists help");
			db.execSQL("drop table if exists search_suggest");
			onCreate(db);
		}
	}

	/**
	 * columnDDL is a column name followed by its type and constraints, e.g.
	 * "reservation_price_base_deposit REAL". SQLite raises an error if the table already has that
	 * column, which aborts the upgrade.
	 */
	private static void addColumn(SQLiteDatabase db, String table, String columnDDL) {
		db.execSQL("alter table " + table + " add column " + columnDDL);
	}

	/**
	 * Most tables declare a UNIQUE key with ON CONFLICT REPLACE, so inserting a row whose key
	 * already exists deletes the old row first. The replacement gets a new _id unless the insert
	 * supplies one.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// location_id alone is the key, so the same id from two suppliers keeps only the last row.
		// Every insert, replace, update or delete here also changes rental_locations_search
		// through the triggers at the end.
		db.execSQL("CREATE TABLE " + "rental_locations" + " ("

		+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"

         + "location_id" + " TEXT NOT NULL,"
         + "location_supplier_id" + " TEXT NOT NULL,"
         + "location_parent_id" + " TEXT,"
         + "location_city" + " TEXT,"
         + "location_country" + " TEXT,"
         + "location_lang" + " TEXT,"
         + "location_lat" + " REAL,"
         + "location_lon" + " REAL,"
         + "location_name" + " TEXT NOT NULL,"
         + "location_updated" + " INTEGER NOT NULL,"

         + "UNIQUE (" + "location_id" + ") ON CONFLICT REPLACE)");
         
		// A fare with the same (fare_id, supplier_id) replaces the earlier row. Deleting a
		// fare_query row removes its fares through cache_query_id, but only on connections with
		// foreign keys on. SQLite checks the reference when rows change, not at CREATE time, so
		// fare_query can be created after this table.
		String createfarecache = "CREATE TABLE fare_cache("
			+ "_id" +" INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "cache_created" +" INTEGER NOT NULL,"
			+ "cache_supplier_id" + " TEXT NOT NULL,"
			+ "cache_fare_id" + " TEXT NOT NULL,"

			+ "cache_query_id" + " TEXT NOT NULL REFERENCES " + "fare_query" + "(" + "_id" + ") on delete cascade,"

			+ "cache_dropoff_id" + " TEXT NOT NULL,"
			+ "cache_dropoff_name" + " TEXT,"
			+ "cache_dropoff_datetime" + " TEXT NOT NULL,"
			+ "cache_offer_description" + " TEXT,"
			+ "cache_pickup_id" + " TEXT NOT NULL,"
			+ "cache_pickup_name" + " TEXT,"
			+ "cache_pickup_datetime" + " TEXT NOT NULL,"
			+ "cache_price_amount" + " REAL NOT NULL,"
			+ "cache_price_base_amount" + " REAL NOT NULL,"
			+ "cache_price_currency" + " TEXT NOT NULL,"
			+ "cache_price_base_currency" + " TEXT NOT NULL,"
			+ "cache_price_deposit" + " REAL,"
			+ "cache_price_base_deposit" + " REAL,"
			+ "cache_price_discount" + " REAL,"
			+ "cache_veh_airbags" + " TEXT,"
			+ "cache_veh_doors" + " TEXT,"
			+ "cache_veh_aircon" + " INTEGER,"
			+ "cache_veh_description" + " TEXT,"
			+ "cache_veh_fuel" + " TEXT,"
			+ "cache_veh_group" + " TEXT,"
			+ "cache_veh_image_url" + " TEXT,"
			+ "cache_veh_large_image_url" + " TEXT,"
			+ "cache_veh_name" + " TEXT NOT NULL,"
			+ "cache_veh_seats" + " TEXT,"
			+ "cache_veh_transmission" + " TEXT,"
			+ "UNIQUE (" + "cache_fare_id" + ", " + "cache_supplier_id" + ") ON CONFLICT REPLACE)";
        
		db.execSQL(createfarecache);

        // Extras are keyed by supplier, fare and extra id. extra_id may be NULL, and SQLite treats
        // NULLs as distinct in a UNIQUE key, so rows with a NULL extra_id never replace each
        // other.
        db.execSQL("CREATE TABLE " + "fare_extra" + "("

        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "extra_supplier_id" + " TEXT NOT NULL,"
        + "extra_created" + " INTEGER NOT NULL,"
        + "extra_id" + " TEXT,"
        + "extra_fare_id" + " TEXT NOT NULL,"
        + "extra_available_count" + " INTEGER,"
        + "extra_currency" + " TEXT,"
        + "extra_description" + " TEXT,"
        + "extra_image_url" + " TEXT,"
        + "extra_max_price" + " REAL,"
        + "extra_min_price" + " REAL,"
        + "extra_name" + " TEXT NOT NULL,"
        + "extra_pre_payable" + " INTEGER,"
        + "extra_price" + " REAL,"
        + "extra_price_unit" + " INTEGER,"

        + "UNIQUE (" + "extra_supplier_id" + "," + "extra_fare_id" + "," + "extra_id" + ") ON CONFLICT REPLACE)");

        // One content row per condition reference; storing the same reference again replaces it.
        db.execSQL("CREATE TABLE " + "rental_conditions" + "("

		+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"

		+ "condition_reference" + " TEXT NOT NULL,"
		+ "condition_created" + " INTEGER NOT NULL,"
		+ "condition_content" + " TEXT,"

		+ "UNIQUE (" + "condition_reference" + ") ON CONFLICT REPLACE)");
        
        // Has no unique key, so each stored search is a new row. query_created orders them for
        // FareQueryManager.getLatestQuery, and _id is what fare_cache.cache_query_id points to.
        db.execSQL("CREATE TABLE " + "fare_query" + "("

		+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"

		+ "query_created" + " INTEGER NOT NULL,"
		+ "query_dropoff_datetime" + " TEXT NOT NULL,"
		+ "query_dropoff_id" + " TEXT NOT NULL,"
		+ "query_dropoff_id_type" + " TEXT NOT NULL,"
		+ "query_pickup_datetime" + " TEXT NOT NULL,"
		+ "query_pickup_id" + " TEXT NOT NULL,"
		+ "query_pickup_id_type" + " TEXT NOT NULL,"
		+ "query_pickup_name" + " TEXT NOT NULL,"
		+ "query_dropoff_name" + " TEXT NOT NULL,"
		+ "query_driver_dob" + " TEXT NOT NULL)");

		db.execSQL("CREATE TABLE " + "payment_method"
		         + "("
		         + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
		         + "pm_id" + " TEXT NOT NULL,"
		         + "pm_created" + " INTEGER NOT NULL,"
		         + "pm_lead_hours" + " INTEGER,"
		         + "pm_location_id" + " TEXT NOT NULL,"
		         + "pm_name" + " TEXT NOT NULL,"
		         + "pm_spi_id" + " TEXT NOT NULL,"
		         + "pm_type" + " TEXT,"
		         + "UNIQUE ("
		         + "pm_spi_id" + ","
		         + "pm_location_id" + ","
		         + "pm_id"
		         + ") ON CONFLICT REPLACE"
		         + ")");
		
		db.execSQL("CREATE TABLE " + "rental_country"
			+ "("
			+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "rental_country_supplier_id" + " TEXT NOT NULL,"
			+ "rental_country_id" + " TEXT NOT NULL,"
			+ "rental_country_code" + " TEXT,"
			+ "rental_country_name" + " TEXT NOT NULL,"
			+ "rental_country_updated" + " INTEGER NOT NULL,"
			+ "UNIQUE ("
			+ "rental_country_supplier_id" + ","
			+ "rental_country_id"
			+ ") ON CONFLICT REPLACE"
			+ ")");

		// Also keyed by pickup location, so the same country appears once per supplier and pickup
		// location.
		db.execSQL("CREATE TABLE " + "drop_off_country"
			+ "("
			+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "drop_off_country_supplier_id" + " TEXT NOT NULL,"
			+ "drop_off_country_id" + " TEXT NOT NULL,"
			+ "drop_off_country_code" + " TEXT,"
			+ "drop_off_country_name" + " TEXT NOT NULL,"
			+ "drop_off_country_pickup_location_id" + " TEXT NOT NULL,"
			+ "drop_off_country_updated" + " INTEGER NOT NULL,"
			+ "UNIQUE ("
			+ "drop_off_country_supplier_id" + ","
			+ "drop_off_country_pickup_location_id" + ","
			+ "drop_off_country_id"
			+ ") ON CONFLICT REPLACE"
			+ ")");

		// Keyed by supplier and city id only; rental_city_country_id is a plain column outside the
		// key.
		db.execSQL("CREATE TABLE " + "rental_city"
			+ "("
			+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "rental_city_supplier_id" + " TEXT NOT NULL,"
			+ "rental_city_id" + " TEXT NOT NULL,"
			+ "rental_city_name" + " TEXT NOT NULL,"
			+ "rental_city_country_id" + " TEXT NOT NULL,"
			+ "rental_city_updated" + " INTEGER NOT NULL,"
			+ "UNIQUE ("
			+ "rental_city_supplier_id" + ","
			+ "rental_city_id"
			+ ") ON CONFLICT REPLACE"
			+ ")");

		db.execSQL("CREATE TABLE " + "drop_off_city"
			+ "("
			+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "drop_off_city_supplier_id" + " TEXT NOT NULL,"
			+ "drop_off_city_id" + " TEXT NOT NULL,"
			+ "drop_off_city_name" + " TEXT NOT NULL,"
			+ "drop_off_city_pick_up_ref" + " TEXT NOT NULL,"
			+ "drop_off_city_updated" + " INTEGER NOT NULL,"
			+ "UNIQUE ("
			+ "drop_off_city_supplier_id" + ", "
			+ "drop_off_city_pick_up_ref" + ","
			+ "drop_off_city_id"
			+ ") ON CONFLICT REPLACE"
			+ ")");
		
		db.execSQL("CREATE TABLE " + "drop_off_location"
			+ "("
			+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "dropoff_supplier_id" + " TEXT NOT NULL,"
			+ "dropoff_location_name" + " TEXT NOT NULL,"
			+ "dropoff_location_id" + " TEXT NOT NULL,"
			+ "dropoff_pickup_ref" + " TEXT NOT NULL,"
			+ "dropoff_updated" + " INTEGER NOT NULL,"
			+ "UNIQUE ("
			+ "dropoff_supplier_id" + ","
			+ "dropoff_pickup_ref" + ","
			+ "dropoff_location_id"
			+ ") ON CONFLICT REPLACE"
			+ ")");

		// Has no unique key, so rows are addressed by _id alone. ReservationManager writes states
		// 10, 20 and 22 here. The base-price columns match those added by the version 45 upgrade
		// step.
		db.execSQL("CREATE TABLE " + "reservation"
	         + "("
	         + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
	         + "reservation_action" + " INTEGER,"
	         // last update time in millis
	         + "reservation_updated" + " INTEGER,"
	         // Error information
	         + "reservation_error_category" + " TEXT,"
	         + "reservation_error_code" + " TEXT,"
	         + "reservation_error_count" + " INTEGER,"
	         + "reservation_error_message" + " TEXT,"
	         + "reservation_error_retry" + " INTEGER,"
	         + "reservation_contact_email" + " TEXT NOT NULL,"
	         + "reservation_contact_mobile" + " TEXT NOT NULL,"
	         + "reservation_created" + " INTEGER NOT NULL,"
	         + "reservation_driver_country" + " TEXT,"
	         + "reservation_driver_dob" + " TEXT NOT NULL,"
	         + "reservation_driver_first_name" + " TEXT NOT NULL,"
	         + "reservation_driver_last_name" + " TEXT NOT NULL,"
	         + "reservation_driver_title" + " TEXT NOT NULL,"
	         + "reservation_dropoff_datetime" + " TEXT NOT NULL,"
	         + "reservation_dropoff_id" + " TEXT NOT NULL,"
	         + "reservation_dropoff_name" + " TEXT NOT NULL,"
	         + "reservation_extra1" + " TEXT,"
	         + "reservation_extra2" + " TEXT,"
	         + "reservation_extra3" + " TEXT,"
	         + "reservation_check" + " TEXT,"
	         + "reservation_pickup_datetime" + " TEXT NOT NULL,"
	         + "reservation_pickup_id" + " TEXT NOT NULL,"
	         + "reservation_pickup_name" + " TEXT NOT NULL,"
	         + "reservation_price" + " REAL NOT NULL,"
	         + "reservation_price_currency" + " TEXT NOT NULL,"
	         + "reservation_price_deposit" + " REAL,"
	         + "reservation_price_base_amount" + " REAL NOT NULL DEFAULT 0.0,"
	         + "reservation_price_base_currency" + " TEXT,"
	         + "reservation_price_base_deposit" + " REAL,"
	         + "reservation_reference" + " TEXT,"
	         + "reservation_state" + " INTEGER NOT NULL,"
	         + "reservation_supplier" + " TEXT NOT NULL,"
	         + "reservation_user_comment" + " TEXT,"
	         + "reservation_vehicle_aircon" + " TEXT,"
	         + "reservation_vehicle_doors" + " TEXT,"
	         + "reservation_vehicle_transmission" + " TEXT,"
	         + "reservation_vehicle_id" + " TEXT NOT NULL,"
	         + "reservation_vehicle_name" + " TEXT NOT NULL,"
	         + "reservation_vehicle_seats" + " TEXT,"
	         + "reservation_vehicle_group" + " TEXT NOT NULL,"
	         + "reservation_vehicle_image_url" + " TEXT,"
	         + "reservation_flightnumber" + " TEXT"
	         + ")");
		
		// /////////////////////////////////////////////////////
		// FTS TABLES
		// /////////////////////////////////////////////////////
		
		db.execSQL("CREATE VIRTUAL TABLE help using fts3("

		+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"

		+ "help_id" + " INTEGER, "
		+ "help_title" + " TEXT NOT NULL,"
		+ "help_body" + " TEXT NOT NULL, "

		+ "UNIQUE (" + "help_id" + ") ON CONFLICT REPLACE,"
		+ "tokenize=porter" + ")");

		db.execSQL("CREATE TABLE search_suggest (" 
			+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ "suggest_text_1" + " TEXT NOT NULL)");

		// FTS3 table with porter stemming, holding one searchable body string per rental location.
		// The three triggers below keep it in step with rental_locations.
		db.execSQL("CREATE VIRTUAL TABLE rental_locations_search " 
				+ "USING fts3("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "body TEXT NOT NULL," + "location_id "
				+ "TEXT NOT NULL REFERENCES rental_locations(location_id),"
				+ "UNIQUE (location_id) " + "ON CONFLICT REPLACE,"
				+ "tokenize=porter" + ")");

		// body joins name, city and country with "; ". coalesce turns a missing city or country
		// into an empty string, because concatenating NULL would make the whole body NULL. For
		// example, name Airport, no city and country Finland give "Airport; ; Finland".
		db.execSQL("CREATE TRIGGER locations_search_insert "
				+ "AFTER INSERT ON rental_locations " + "BEGIN "
				+ "INSERT INTO rental_locations_search(location_id,body) "
				+ " VALUES(new.location_id, " + "(new.location_name||'; '"
				+ "||coalesce(new.location_city, '')" + "||'; '||"
				+ "coalesce(new.location_country, '')" + ")" + "); " + "END;");

		// With recursive_triggers on, this also fires for rows deleted by the ON CONFLICT REPLACE
		// on rental_locations. That removes the old search row before the insert trigger adds the
		// new one.
		db.execSQL("CREATE TRIGGER locations_search_delete "
				+ "AFTER DELETE ON rental_locations " + "BEGIN "
				+ "DELETE FROM rental_locations_search "
				+ " WHERE rental_locations_search.location_id="
				+ "old.location_id; " + "END;");

		// Rewrites body in the same format as the insert trigger, for the search row matched on
		// old.location_id.
		db.execSQL("CREATE TRIGGER locations_search_update "
				+ "AFTER UPDATE ON rental_locations " + "BEGIN "
				+ "UPDATE rental_locations_search " + "SET body = "
				+ "(new.location_name||'; '" + "||coalesce(new.location_city, '')"
				+ "||'; '||" + "coalesce(new.location_country, '')" + ") "
				+ "WHERE location_id = old.location_id; " + "END;");

	}
}
