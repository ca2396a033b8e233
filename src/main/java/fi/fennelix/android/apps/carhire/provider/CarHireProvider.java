/*
 * Exposes the car-hire SQLite tables to other components through content URIs. A static UriMatcher
 * turns each path pattern into an int code, and every entry point switches on that code to pick a
 * table and its key filters. Reads go through query, which builds a SelectionBuilder per route,
 * including full-text search joins and the search-suggestion column mapping. Update and delete
 * share buildSelection, while insert stamps a time column before writing and returns a URI for the
 * new row. Each write sends a change notification on the URI it was given. applyBatch runs a list
 * of operations inside one database transaction, and each operation calls back into this provider.
 */
package fi.fennelix.android.apps.carhire.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import fi.fennelix.android.apps.carhire.util.SelectionBuilder;

import java.util.ArrayList;

/**
 * One instance holds the database helper. The route codes below are shared by getType, query,
 * insert and buildSelection, so adding a route means adding a case in each method that should
 * accept it.
 */
public class CarHireProvider extends ContentProvider {
    /**
     * Set in onCreate. Every method declares a local SQLiteDatabase of the same name, so
     * this.database is the only way to reach the helper inside those initialisers.
     */
    private CarHireDatabase database;
    /**
     * Filled once in the static block and then only read by match, so all instances share one
     * routing table.
     */
    private static final UriMatcher uriMatcher;

    /**
     * Codes are grouped by hundreds per table. They only need to be distinct compile-time
     * constants, as switch labels require.
     */
    private static final int rental_locations = 100;
    private static final int rental_locations_item = 101;
    private static final int rental_locations_search = 102;
    private static final int rental_locations_children = 103;
    private static final int fares_cache = 200;
    private static final int fares_cache_item = 201;
    private static final int fares_cache_search = 202;
    private static final int fares_query = 300;
    private static final int fares_query_item = 301;
    /**
     * The payment method block starts at 401 instead of 400. Only distinctness matters, so this
     * has no effect.
     */
    private static final int payment_methods = 401;
    private static final int payment_methods_item = 402;
    private static final int payment_methods_supplier = 403;
    private static final int drop_off_countries = 500;
    private static final int drop_off_countries_item = 501;
    private static final int drop_off_countries_supplier = 502;
    private static final int drop_off_locations = 600;
    private static final int drop_off_locations_item = 601;
    private static final int drop_off_locations_supplier = 602;
    private static final int rental_countries = 700;
    private static final int rental_countries_item = 701;
    private static final int rental_countries_conclusive = 702;
    /**
     * In the 800 block the numbers do not follow path order (item is 803, conclusive 801). Lookups
     * go by constant name, so this changes nothing.
     */
    private static final int rental_cities = 800;
    private static final int rental_cities_item = 803;
    private static final int rental_cities_country = 802;
    private static final int rental_cities_conclusive = 801;
    private static final int drop_off_cities = 900;
    private static final int drop_off_cities_item = 901;
    private static final int drop_off_cities_conclusive = 902;
    private static final int reservations = 1000;
    private static final int reservations_item = 1001;
    private static final int reservations_pending = 1002;
    private static final int fare_extras = 1100;
    private static final int fare_extras_item = 1101;
    private static final int fare_extras_conclusive = 1102;
    private static final int rental_conditions = 1200;
    private static final int rental_conditions_item = 1201;
    private static final int help_topics = 1300;
    private static final int help_topics_item = 1301;
    private static final int help_topics_search = 1302;
    /**
     * Used by query for suggestions and by insert and buildSelection, but getType has no case for
     * it.
     */
    private static final int search_suggest = 1400;

    static {
        // NO_MATCH is returned for any path not registered below, and every switch sends it to
        // default, which throws.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(CarHireContract.authority, "rental_locations",                        rental_locations);
        uriMatcher.addURI(CarHireContract.authority, "rental_locations/*/search/*",             rental_locations_search);
        uriMatcher.addURI(CarHireContract.authority, "rental_locations/*/children/*",           rental_locations_children);
        uriMatcher.addURI(CarHireContract.authority, "rental_locations/*/*",                    rental_locations_item);
        // The table segment here is fare_cache, while the other routes mostly use their own plural
        // names. Callers must build URIs with these exact strings.
        uriMatcher.addURI(CarHireContract.authority, "fare_cache",                              fares_cache);
        uriMatcher.addURI(CarHireContract.authority, "fare_cache/*",                            fares_cache_item);
        uriMatcher.addURI(CarHireContract.authority, "fare_cache/*/query",                      fares_cache_search);
        uriMatcher.addURI(CarHireContract.authority, "query",                                   fares_query);
        uriMatcher.addURI(CarHireContract.authority, "query/*",                                 fares_query_item);
        uriMatcher.addURI(CarHireContract.authority, "payment_methods",                         payment_methods);
        // The supplier and item routes differ only in segment count, so two wildcards always mean
        // supplier and three always mean item.
        uriMatcher.addURI(CarHireContract.authority, "payment_methods/*/*",                     payment_methods_supplier);
        uriMatcher.addURI(CarHireContract.authority, "payment_methods/*/*/*",                   payment_methods_item);
        uriMatcher.addURI(CarHireContract.authority, "drop_off_locations",                      drop_off_locations);
        uriMatcher.addURI(CarHireContract.authority, "drop_off_locations/*/*/*",                drop_off_locations_item);
        uriMatcher.addURI(CarHireContract.authority, "drop_off_locations/*/*",                  drop_off_locations_supplier);
        uriMatcher.addURI(CarHireContract.authority, "rental_countries",                        rental_countries);
        // One wildcard lists one supplier's countries, and two wildcards address a single country.
        uriMatcher.addURI(CarHireContract.authority, "rental_countries/*",                      rental_countries_conclusive);
        uriMatcher.addURI(CarHireContract.authority, "rental_countries/*/*",                    rental_countries_item);
        uriMatcher.addURI(CarHireContract.authority, "rental_cities",                           rental_cities);
        uriMatcher.addURI(CarHireContract.authority, "rental_cities/*",                         rental_cities_conclusive);
        // For the same first-fit reason as the location routes, a city id spelled country is read
        // as the start of this route and gets no item match.
        uriMatcher.addURI(CarHireContract.authority, "rental_cities/*/country/*",               rental_cities_country);
        uriMatcher.addURI(CarHireContract.authority, "rental_cities/*/*",                       rental_cities_item);
        uriMatcher.addURI(CarHireContract.authority, "drop_off_countries",                      drop_off_countries);
        uriMatcher.addURI(CarHireContract.authority, "drop_off_countries/*/*",                  drop_off_countries_supplier);
        uriMatcher.addURI(CarHireContract.authority, "drop_off_countries/*/*/*",                drop_off_countries_item);
        uriMatcher.addURI(CarHireContract.authority, "drop_off_cities",                         drop_off_cities);
        uriMatcher.addURI(CarHireContract.authority, "drop_off_cities/*/*/*",                   drop_off_cities_item);
        uriMatcher.addURI(CarHireContract.authority, "drop_off_cities/*/*",                     drop_off_cities_conclusive);
        uriMatcher.addURI(CarHireContract.authority, "reservations",                            reservations);
        uriMatcher.addURI(CarHireContract.authority, "reservations/pending",                    reservations_pending);
        uriMatcher.addURI(CarHireContract.authority, "reservations/*",                          reservations_item);
        uriMatcher.addURI(CarHireContract.authority, "extras",                                  fare_extras);
        uriMatcher.addURI(CarHireContract.authority, "extras/*",                                fare_extras_item);
        uriMatcher.addURI(CarHireContract.authority, "extras/*/*",                              fare_extras_conclusive);
        uriMatcher.addURI(CarHireContract.authority, "conditions",                              rental_conditions);
        uriMatcher.addURI(CarHireContract.authority, "conditions/*",                            rental_conditions_item);
        uriMatcher.addURI(CarHireContract.authority, "help",                                    help_topics);
        // The # wildcard accepts digits only, so help/search/... passes this node and reaches the
        // search route. A non-numeric topic id gets no match.
        uriMatcher.addURI(CarHireContract.authority, "help/#",                                  help_topics_item);
        uriMatcher.addURI(CarHireContract.authority, "help/search/*",                           help_topics_search);
        // This is the path the Android search framework appends when it asks a provider for
        // suggestions (SearchManager.SUGGEST_URI_PATH_QUERY).
        uriMatcher.addURI(CarHireContract.authority, "search_suggest_query",                    search_suggest);
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here. Each entry point asks it for a database when it runs, and
        // returning true reports a successful start.
        Context context = getContext();
        database = new CarHireDatabase(context);

        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Collection routes, including filtered lists such as per-supplier ones, report a dir MIME
        // type, and single-row routes report an item type. rental_locations_search,
        // fares_cache_search and search_suggest have no case and reach default, which throws.
        final int match = uriMatcher.match(uri);

        switch (match) {
            case rental_locations:
            case rental_locations_children:
                return "vnd.android.cursor.dir/vnd.carhire.rentallocation";
            case rental_locations_item:
                return "vnd.android.cursor.item/vnd.carhire.rentallocation";
            case fares_cache:
                return "vnd.android.cursor.dir/vnd.carhire.farecache";
            case fares_cache_item:
                return "vnd.android.cursor.item/vnd.carhire.farecache";
            case fares_query:
                return "vnd.android.cursor.dir/vnd.carhire.query";
            case fares_query_item:
                return "vnd.android.cursor.item/vnd.carhire.query";
            case payment_methods:
            case payment_methods_supplier:
                return "vnd.android.cursor.dir/vnd.carhire.paymentmethod";
            case payment_methods_item:
                return "vnd.android.cursor.item/vnd.carhire.paymentmethod";
            case drop_off_countries:
            case drop_off_countries_supplier:
                return "vnd.android.cursor.dir/vnd.carhire.dropoffcountry";
            case drop_off_countries_item:
                return "vnd.android.cursor.item/vnd.carhire.dropoffcountry";
            case drop_off_locations:
            case drop_off_locations_supplier:
                return "vnd.android.cursor.dir/vnd.carhire.dropofflocation";
            case drop_off_locations_item:
                return "vnd.android.cursor.item/vnd.carhire.dropofflocation";
            case rental_countries:
            case rental_countries_conclusive:
                return "vnd.android.cursor.dir/vnd.carhire.rentalcountry";
            case rental_countries_item:
                return "vnd.android.cursor.item/vnd.carhire.rentalcountry";
            case rental_cities:
            case rental_cities_conclusive:
            case rental_cities_country:
                return "vnd.android.cursor.dir/vnd.carhire.rentalcity";
            case rental_cities_item:
                return "vnd.android.cursor.item/vnd.carhire.rentalcity";
            case drop_off_cities:
            case drop_off_cities_conclusive:
                return "vnd.android.cursor.dir/vnd.carhire.dropoffcity";
            case drop_off_cities_item:
                return "vnd.android.cursor.item/vnd.carhire.dropoffcity";
            case reservations:
            case reservations_pending:
                return "vnd.android.cursor.dir/vnd.carhire.reservation";
            case reservations_item:
                return "vnd.android.cursor.item/vnd.carhire.reservation";
            case fare_extras:
            case fare_extras_conclusive:
                return "vnd.android.cursor.dir/vnd.carhire.extra";
            case fare_extras_item:
                return "vnd.android.cursor.item/vnd.carhire.extra";
            case rental_conditions:
                return "vnd.android.cursor.dir/vnd.carhire.conditions";
            case rental_conditions_item:
                return "vnd.android.cursor.item/vnd.carhire.conditions";
            case help_topics:
            case help_topics_search:
                return "vnd.android.cursor.dir/vnd.carhire.help";
            case help_topics_item:
                return "vnd.android.cursor.item/vnd.carhire.help";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A readable handle is enough because no branch writes. The local shadows the field from
        // here on.
        SQLiteDatabase database = this.database.getReadableDatabase();

        // A fresh builder per call collects the table or join, column mappings and WHERE pieces
        // for the matched route.
        SelectionBuilder builder = new SelectionBuilder();

        String query;

        // search_suggest is handled on its own because it returns directly with a fixed
        // projection, ignoring the caller's selection and sort order. Every other code falls into
        // the nested switch.
        switch (uriMatcher.match(uri)) {
            case search_suggest:
                // The typed text is read from the first selection argument. Lowercasing it and
                // appending * makes an FTS prefix query, so Car becomes car* and matches words
                // starting with car. A null selectionArgs throws NullPointerException and an empty
                // one throws ArrayIndexOutOfBoundsException.
                query = selectionArgs[0].toLowerCase() + "*";
                builder.table("help");
                // With the table name on the left, MATCH searches every indexed column of the help
                // full-text table, not one column.
                builder.where("help MATCH ?", new String[] {query});
                // Each suggestion column name is mapped to a help column, so the cursor carries
                // the names the search framework reads: the title as the first line, the body as
                // the second, and help_id as intent data.
                builder.map(SearchManager.SUGGEST_COLUMN_TEXT_1, "help_title");
                builder.map(SearchManager.SUGGEST_COLUMN_TEXT_2, "help_body");
                builder.map(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "help_id");

                // This fixed column list is requested instead of the caller's projection.
                return builder.queryMapped(database, new String[] {
                        BaseColumns._ID,
                        SearchManager.SUGGEST_COLUMN_TEXT_1,
                        SearchManager.SUGGEST_COLUMN_TEXT_2,
                        SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
                }, null);

            default:
                // The URI is matched a second time to pick the table and key filters. All branches
                // then share the return at the end, which adds the caller's selection.
                switch (uriMatcher.match(uri)) {
                    // Rental locations in whole
                    case rental_locations:
                        // Whole-table routes set no key filter, so only the caller's selection
                        // limits the rows.
                        builder.table("rental_locations");
                        break;

                    // Rental location by id
                    case rental_locations_item:
                        // Filters on supplier and location id, as update and delete by the same URI do.
                        query = CarHireContract.RentalLocation.extractParentId(uri);

                        builder.table("rental_locations");
                        // The supplier comes from the path. A location id reused by two suppliers
                        // therefore returns only the row of the supplier named in the URI.
                        builder.where("location_supplier_id=?", new String[] {CarHireContract.RentalLocation.extractSegment1(uri)});
                        builder.where("location_id=?", new String[] {query});
                        break;

                    // Rental locations by term search
                    case rental_locations_search:
                        // The third segment after the path, after the literal "search", is the
                        // search term. It goes straight into MATCH, so FTS query syntax in it is honoured.
                        query = CarHireContract.RentalLocation.extractSegment3(uri);

                        // The full-text table supplies the match and rental_locations supplies the
                        // row data. The LEFT OUTER JOIN keeps a search hit even if no
                        // rental_locations row matches it, leaving that row's columns null.
                        builder.table("rental_locations_search LEFT OUTER JOIN rental_locations ON rental_locations_search.location_id=rental_locations.location_id");
                        // snippet wraps each matched term in braces and marks trimmed text with an
                        // ellipsis. A hit on airport could come back as …near the {airport}
                        // terminal…, exposed under the name search_snippet.
                        builder.map("search_snippet", "snippet(rental_locations_search,'{','}','\u2026')");
                        // The join condition shows that location_id exists in both tables. These
                        // mappings qualify _id and location_id with rental_locations so that bare
                        // names in a projection resolve to that table.
                        builder.mapToTable(BaseColumns._ID, "rental_locations");
                        builder.mapToTable("location_id", "rental_locations");
                        // Only the body column of the full-text table is searched, unlike the help
                        // search, which matches all columns.
                        builder.where("body MATCH ?", new String[] {query});
                        break;

                    // Rental locations by supplier and parent id
                    case rental_locations_children:
                        // Pairs a supplier with a parent location id, listing the children of one
                        // location as one supplier sees them.
                        String segment1 = CarHireContract.RentalLocation.extractSegment1(uri);
                        String segment3 = CarHireContract.RentalLocation.extractSegment3(uri);

                        builder.table("rental_locations");
                        builder.where("location_supplier_id=?", new String[] {segment1});
                        builder.where("location_parent_id=?", new String[] {segment3});
                        break;

                    // Information about cached result
                    case fares_cache:
                        // Each cache row links a fare, through cache_fare_id, to the query that
                        // produced it, through cache_query_id, as the join route below shows.
                        builder.table("fare_cache");
                        break;

                    // Cached entry by fare id
                    case fares_cache_item:
                        // This item route is keyed by the fare id, not by _id. The same value is
                        // what insert uses to build the returned cache URI.
                        query = CarHireContract.FareCache.extractSegment1(uri);

                        builder.table("fare_cache");
                        builder.where("cache_fare_id=?", new String[] {query});
                        break;

                    // All queries that have resulted in this cache entry
                    case fares_cache_search:
                        query = CarHireContract.FareCache.extractSegment1(uri);

                        // The LEFT OUTER JOIN keeps cache rows whose query row no longer exists,
                        // with null query columns. Mapping _id to fare_query makes the returned
                        // ids identify queries rather than cache rows.
                        builder.table("fare_cache LEFT OUTER JOIN fare_query ON fare_cache.cache_query_id=fare_query._id");
                        builder.mapToTable(BaseColumns._ID, "fare_query");
                        builder.where("cache_fare_id=?", new String[] {query});

                        break;

                    // Queries in whole
                    case fares_query:
                        builder.table("fare_query");
                        break;

                    // Query by id
                    case fares_query_item:
                        // Query rows are addressed by _id, and insert builds this kind of URI from
                        // the new row id.
                        query = CarHireContract.FareQuery.extractId(uri);

                        builder.table("fare_query");
                        builder.where(BaseColumns._ID + "=?", new String[] {query});
                        break;

                    // All payment methods
                    case payment_methods:
                        builder.table("payment_method");
                        break;

                    // Payment methods by supplier and location
                    case payment_methods_supplier:
                        segment1 = CarHireContract.PaymentMethod.extractSegment1(uri);
                        String segment2 = CarHireContract.PaymentMethod.extractSegment2(uri);

                        builder.table("payment_method");
                        // Filtering on supplier and location together lists the methods accepted
                        // by one supplier at one location. The caller's selection can only narrow
                        // this further.
                        builder.where("pm_spi_id=?", new String[] {segment1});
                        builder.where("pm_location_id=?", new String[] {segment2});
                        break;

                    // Payment method by supplier, location and id, the URI that insert returns
                    case payment_methods_item:
                        segment1 = CarHireContract.PaymentMethod.extractSegment1(uri);
                        segment2 = CarHireContract.PaymentMethod.extractSegment2(uri);
                        segment3 = CarHireContract.PaymentMethod.extractSegment3(uri);

                        builder.table("payment_method");
                        // Three filters narrow the result to one method. The order is the same
                        // order in which insert passes pm_spi_id, pm_location_id and pm_id to
                        // buildUri.
                        builder.where("pm_spi_id=?", new String[] {segment1});
                        builder.where("pm_location_id=?", new String[] {segment2});
                        builder.where("pm_id=?", new String[] {segment3});
                        break;

                    // Drop off countries in whole
                    case drop_off_countries:
                        builder.table("drop_off_country");
                        break;

                    // Drop off countries by supplier and pick up location
                    case drop_off_countries_supplier:
                        segment1 = CarHireContract.DropOffCountry.extractSegment1(uri);
                        segment2 = CarHireContract.DropOffCountry.extractSegment2(uri);

                        builder.table("drop_off_country");
                        // The pickup location scopes the list, so one supplier can offer a
                        // different set of drop off countries at each pickup.
                        builder.whereEquals("drop_off_country_supplier_id", segment1);
                        builder.whereEquals("drop_off_country_pickup_location_id", segment2);
                        break;

                    // Drop off country by supplier and pick up location and id
                    case drop_off_countries_item:
                        segment1    = CarHireContract.DropOffCountry.extractSegment1(uri);
                        // The pickup location is the second path segment.
                        segment2    = CarHireContract.DropOffCountry.extractSegment2(uri);
                        String countryid = CarHireContract.DropOffCountry.extractSegment3(uri);

                        builder.table("drop_off_country");
                        builder.whereEquals("drop_off_country_supplier_id", segment1);
                        builder.whereEquals("drop_off_country_pickup_location_id", segment2);
                        // These are the three columns insert passes to DropOffCountry.buildUri.
                        builder.whereEquals("drop_off_country_id", countryid);
                        break;

                    // Drop off locations in whole
                    case drop_off_locations:
                        builder.table("drop_off_location");
                        break;

                    // Drop off locations by supplier and pickup reference
                    case drop_off_locations_supplier:
                        String supplierId = CarHireContract.DropOffLocation.extractSegment1(uri);
                        String reference = CarHireContract.DropOffLocation.extractSegment2(uri);

                        builder.table("drop_off_location");
                        // Drop off locations are scoped by supplier and pickup reference, in the
                        // same way as the country lists.
                        builder.whereEquals("dropoff_supplier_id", supplierId);
                        builder.whereEquals("dropoff_pickup_ref", reference);
                        break;

                    // Drop off location by supplier and pickup reference and actual location id
                    case drop_off_locations_item:
                        String segment1b = CarHireContract.DropOffLocation.extractSegment1(uri);
                        String segment2b = CarHireContract.DropOffLocation.extractSegment2(uri);
                        String segment3b = CarHireContract.DropOffLocation.extractSegment3(uri);

                        builder.table("drop_off_location");
                        builder.whereEquals("dropoff_supplier_id", segment1b);
                        builder.whereEquals("dropoff_pickup_ref", segment2b);
                        // The location id is the third key, matching the three columns insert
                        // hands to DropOffLocation.buildUri.
                        builder.whereEquals("dropoff_location_id", segment3b);
                        break;

                    // Rental countries in whole
                    case rental_countries:
                        builder.table("rental_country");
                        break;

                    // Rental countries by supplier and id
                    case rental_countries_item:
                        segment1 = CarHireContract.RentalCountry.extractSegment1(uri);
                        segment2 = CarHireContract.RentalCountry.extractSegment2(uri);

                        builder.table("rental_country");
                        // Country ids are only unique per supplier here, so both columns are
                        // needed to address one row.
                        builder.whereEquals("rental_country_supplier_id", segment1);
                        builder.whereEquals("rental_country_id", segment2);
                        break;

                    // Rental countries conclusive by supplier
                    case rental_countries_conclusive:
                        segment1 = CarHireContract.RentalCountry.extractSegment1(uri);

                        builder.table("rental_country");
                        // With only the supplier filter, every country of that supplier is listed.
                        builder.whereEquals("rental_country_supplier_id", segment1);
                        break;

                    // Rental cities in whole
                    case rental_cities:
                        builder.table("rental_city");
                        break;

                    // Rental cities by supplier
                    case rental_cities_conclusive:
                        segment1 = CarHireContract.RentalCity.extractSegment1(uri);

                        builder.table("rental_city");
                        // The single wildcard is the supplier, so this lists all of that
                        // supplier's cities in every country.
                        builder.whereEquals("rental_city_supplier_id", segment1);
                        break;

                    // Rental cities by supplier and country id
                    case rental_cities_country:
                        segment1 = CarHireContract.RentalCity.extractSegment1(uri);
                        // This value comes from the segment after the literal country. Together
                        // with the supplier, it lists one supplier's cities in one country.
                        String countryID = CarHireContract.RentalCity.extractSegment3(uri);

                        builder.table("rental_city");
                        builder.whereEquals("rental_city_supplier_id", segment1);
                        builder.whereEquals("rental_city_country_id", countryID);
                        break;

                    // Rental city by supplier and id
                    case rental_cities_item:
                        segment1 = CarHireContract.RentalCity.extractSegment1(uri);
                        segment2 = CarHireContract.RentalCity.extractSegment2(uri);

                        builder.table("rental_city");
                        builder.whereEquals("rental_city_supplier_id", segment1);
                        // Supplier and city id together address one city, the same pair insert
                        // uses for the returned URI.
                        builder.whereEquals("rental_city_id", segment2);
                        break;

                    // Drop off cities in whole
                    case drop_off_cities:
                        builder.table("drop_off_city");
                        break;

                    // Drop off cities by supplier and reference
                    case drop_off_cities_conclusive:
                        segment1        = CarHireContract.DropOffCity.extractSegment1(uri);
                        String reference2 = CarHireContract.DropOffCity.extractSegment2(uri);

                        builder.table("drop_off_city");
                        builder.whereEquals("drop_off_city_supplier_id", segment1);
                        // The pick up reference scopes drop off cities per pickup, as with drop
                        // off countries and locations.
                        builder.whereEquals("drop_off_city_pick_up_ref", reference2);
                        break;

                    // Drop off city by supplier, reference and id
                    case drop_off_cities_item:
                        segment1 = CarHireContract.DropOffCity.extractSegment1(uri);
                        String pickUpRef = CarHireContract.DropOffCity.extractSegment2(uri);
                        String cityId = CarHireContract.DropOffCity.extractSegment3(uri);

                        builder.table("drop_off_city");
                        builder.whereEquals("drop_off_city_supplier_id", segment1);
                        builder.whereEquals("drop_off_city_pick_up_ref", pickUpRef);
                        // Three keys address one drop off city, mirroring the three values insert
                        // passes to DropOffCity.buildUri.
                        builder.whereEquals("drop_off_city_id", cityId);
                        break;

                    // Reservations in whole
                    case reservations:
                        builder.table("reservation");
                        break;

                    // Reservation by id
                    case reservations_item:
                        // Reservations are addressed by _id, and insert builds their URIs from the
                        // new row id.
                        segment1 = CarHireContract.Reservation.extractId(uri);

                        builder.table("reservation");
                        builder.whereEquals(BaseColumns._ID, segment1);
                        break;

                    // Pending reservations (state 10)
                    case reservations_pending:
                        builder.table("reservation");
                        // The same state value is used by buildSelection's pending route, so an
                        // update or delete on this URI reaches the rows this query lists.
                        builder.whereEquals("reservation_state", String.valueOf(10));
                        break;

                    // Extras in whole
                    case fare_extras:
                        builder.table("fare_extra");
                        break;

                    // Extra by id
                    case fare_extras_item:
                        segment1 = CarHireContract.FareExtra.extractSegment1(uri);

                        builder.table("fare_extra");
                        // Extras are addressed by _id here, and insert builds its URI from the new
                        // row id.
                        builder.whereEquals(BaseColumns._ID, segment1);
                        break;

                    // Extra by supplier and fare id
                    case fare_extras_conclusive:
                        segment1 = CarHireContract.FareExtra.extractExtraId(uri);
                        String segment2x = CarHireContract.FareExtra.extractSegment2(uri);

                        builder.table("fare_extra");
                        // The two filters together list the extras one supplier offers for one
                        // fare.
                        builder.whereEquals("extra_supplier_id", segment1);
                        builder.whereEquals("extra_fare_id", segment2x);
                        break;

                    // All rental conditions
                    case rental_conditions:
                        builder.table("rental_conditions");
                        break;

                    // Conditions by reference
                    case rental_conditions_item:
                        segment1 = CarHireContract.RentalConditions.extractSegment1(uri);

                        builder.table("rental_conditions");
                        // Conditions are keyed by reference rather than row id, matching the
                        // condition_reference value insert uses for the returned URI.
                        builder.whereEquals("condition_reference", segment1);
                        break;

                    // All help topics
                    case help_topics:
                        builder.table("help");
                        break;

                    // Help topic by id
                    case help_topics_item:
                        // The help/# pattern guarantees digits here. The number is compared with
                        // help_id, the column insert uses for the topic URI.
                        String id = CarHireContract.Help.extractId(uri);

                        builder.table("help");
                        builder.whereEquals("help_id", id);
                        break;

                    // Help topic by search
                    case help_topics_search:
                        // Unlike the suggestion route, the term is not lowercased. The trailing *
                        // makes it a prefix search over all help columns, so help/search/insur
                        // looks up insur*.
                        query = CarHireContract.Help.extractSegment2(uri) + "*";

                        builder.table("help");
                        builder.where("help MATCH ?", new String[] {query});
                        break;

                    default:
                        throw new UnsupportedOperationException("Unknown uri: " + uri);
                }

                // The caller's selection and arguments are added after the route's own filters, so
                // on a keyed route they can narrow the result but not widen it. Projection and
                // sort order pass straight through.
                return builder
                        .where(selection, selectionArgs)
                        .query(database, projection, sortOrder);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // buildSelection throws for routes it lacks before anything is written. The result from
        // the builder is returned to the caller unchanged.
        SQLiteDatabase database = this.database.getWritableDatabase();
        int result = buildSelection(uri)
                .where(selection, selectionArgs)
                .update(database, values);

        // Notification goes out even when no row changed. Observers of this URI, and of its
        // ancestors if they registered for descendants, are told.
        getContext().getContentResolver().notifyChange(uri, null);

        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // As with update, unsupported routes throw in buildSelection, and the caller's selection
        // is ANDed onto the route keys. A keyed URI with a null selection deletes only the
        // addressed rows.
        SQLiteDatabase database = this.database.getWritableDatabase();
        int result = buildSelection(uri)
                .where(selection, selectionArgs)
                .delete(database);

        // Sent on the exact URI given, even if the delete removed nothing.
        getContext().getContentResolver().notifyChange(uri, null);

        return result;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase database = this.database.getWritableDatabase();
        // The inner insert, update and delete calls run on this thread while the transaction is
        // open, so their writes are grouped under it.
        database.beginTransaction();

        try {
            final int size = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[size];

            for (int i = 0; i < size; i++) {
                final ContentProviderOperation operation = operations.get(i);
                // apply calls back into this provider. Passing results and i lets an operation use
                // values from earlier results, such as the URI of a row inserted just before. Each
                // inner call still sends its own change notification as it runs.
                results[i] = operation.apply(this, results, i);
            }

            // Reached only if every operation returned normally. An exception skips this line, and
            // endTransaction in the finally block then rolls back all the operations together.
            database.setTransactionSuccessful();
            return results;

        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only collection URIs accept inserts, and any other route reaches default and throws.
        // Each timestamped branch puts its time column into the caller's own ContentValues, so the
        // caller sees that key afterwards.
        SQLiteDatabase database = this.database.getWritableDatabase();
        long millis;
        long id;
        Uri result;

        switch (uriMatcher.match(uri)) {
            case rental_locations:
                // The stamp goes into values before the insert so it is stored with the row.
                // insertOrThrow raises SQLException on a constraint failure instead of returning
                // -1.
                millis = System.currentTimeMillis();
                values.put("location_updated", millis);
                database.insertOrThrow("rental_locations", null, values);
                // The notification uses the collection URI that was passed in, not the URI of the
                // new row.
                getContext().getContentResolver().notifyChange(uri, null);

                // The returned URI is rebuilt from the natural key in values rather than from the
                // row id. It is only as complete as the supplier and location ids the caller
                // supplied.
                result = CarHireContract.RentalLocation.buildUri(
                        values.getAsString("location_supplier_id"),
                        values.getAsString("location_id"));
                return result;

            case fares_cache:
                millis = System.currentTimeMillis();
                values.put("cache_created", millis);
                database.insertOrThrow("fare_cache", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                // Built from cache_fare_id, the same key fares_cache_item filters on.
                result = CarHireContract.FareCache.buildUri(values.getAsString("cache_fare_id"));
                return result;

            case fares_query:
                millis = System.currentTimeMillis();
                values.put("query_created", millis);
                // Here the row id is kept because fare_query rows are addressed by _id. A new row
                // id of 42, for example, becomes the id inside the returned URI.
                id = database.insertOrThrow("fare_query", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                result = CarHireContract.FareQuery.buildUriForId(id);
                return result;

            case payment_methods:
                millis = System.currentTimeMillis();
                values.put("pm_created", millis);
                database.insertOrThrow("payment_method", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                // Uses the same three columns, in the same order, that payment_methods_item
                // filters on.
                result = CarHireContract.PaymentMethod.buildUri(
                        values.getAsString("pm_spi_id"),
                        values.getAsString("pm_location_id"),
                        values.getAsString("pm_id"));
                return result;

            case drop_off_countries:
                millis = System.currentTimeMillis();
                values.put("drop_off_country_updated", millis);
                database.insertOrThrow("drop_off_country", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                // Supplier, pickup location and country id from values make up the returned URI.
                result = CarHireContract.DropOffCountry.buildUri(
                        values.getAsString("drop_off_country_supplier_id"),
                        values.getAsString("drop_off_country_pickup_location_id"),
                        values.getAsString("drop_off_country_id"));
                return result;

            case drop_off_locations:
                millis = System.currentTimeMillis();
                values.put("dropoff_updated", millis);
                database.insertOrThrow("drop_off_location", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                // The three drop off location keys come from values, so they must already be
                // present there.
                result = CarHireContract.DropOffLocation.buildUri(
                        values.getAsString("dropoff_supplier_id"),
                        values.getAsString("dropoff_pickup_ref"),
                        values.getAsString("dropoff_location_id"));
                return result;

            case rental_countries:
                millis = System.currentTimeMillis();
                values.put("rental_country_updated", millis);
                database.insertOrThrow("rental_country", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                // Supplier and country id from values form the returned item URI.
                result = CarHireContract.RentalCountry.buildUri(
                        values.getAsString("rental_country_supplier_id"),
                        values.getAsString("rental_country_id"));
                return result;

            case rental_cities:
                millis = System.currentTimeMillis();
                values.put("rental_city_updated", millis);
                database.insertOrThrow("rental_city", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                // Supplier and city id from values form the returned item URI.
                result = CarHireContract.RentalCity.buildUri(
                        values.getAsString("rental_city_supplier_id"),
                        values.getAsString("rental_city_id"));
                return result;

            case drop_off_cities:
                millis = System.currentTimeMillis();
                values.put("drop_off_city_updated", millis);
                database.insertOrThrow("drop_off_city", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                // Supplier, pick up reference and city id come from values, as the item route
                // expects.
                result = CarHireContract.DropOffCity.buildUri(
                        values.getAsString("drop_off_city_supplier_id"),
                        values.getAsString("drop_off_city_pick_up_ref"),
                        values.getAsString("drop_off_city_id"));
                return result;

            case reservations:
                millis = System.currentTimeMillis();
                values.put("reservation_created", millis);
                // The row id is kept because reservations are addressed by _id.
                id = database.insertOrThrow("reservation", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                result = CarHireContract.Reservation.buildUriForId(id);
                return result;

            case fare_extras:
                millis = System.currentTimeMillis();
                values.put("extra_created", millis);
                // The row id is kept because fare_extras_item filters extras on _id.
                id = database.insertOrThrow("fare_extra", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                result = CarHireContract.FareExtra.buildUriForId(id);
                return result;

            case rental_conditions:
                millis = System.currentTimeMillis();
                values.put("condition_created", millis);
                database.insertOrThrow("rental_conditions", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                // The reference from values is the key that rental_conditions_item filters on.
                result = CarHireContract.RentalConditions.buildUri(values.getAsString("condition_reference"));
                return result;

            case help_topics:
                // Help rows get no timestamp, and the returned URI comes from the help_id in
                // values.
                database.insertOrThrow("help", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                result = CarHireContract.Help.buildUriForTopic(values.getAsString("help_id"));
                return result;

            case search_suggest:
                // Rows go into the search_suggest table, but a query on this same URI reads the
                // help table instead. The collection URI is returned because these rows carry no
                // key here.
                database.insertOrThrow("search_suggest", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                result = CarHireContract.SearchSuggest.contentUri;
                return result;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Builds the table and key filters used by update and delete. It does not add the caller's
     * selection; the caller ANDs that on. It also covers a route that query lacks,
     * search_suggest, and lacks the search, cache-join and single help-topic routes, which throw
     * here.
     */
    private static SelectionBuilder buildSelection(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();

        String segment1;
        String segment2;
        String segment3;

        // Each route names the same table and key columns as its counterpart in query, so a write
        // on a URI targets the rows a read of that URI would list.
        switch (uriMatcher.match(uri)) {
            // Rental locations in whole
            case rental_locations:
                builder.table("rental_locations");
                break;

            // Specific rental location
            case rental_locations_item:
                // Like query, this filters on both supplier and location id. An update or delete
                // therefore touches only that supplier's row.
                segment1 = CarHireContract.RentalLocation.extractSegment1(uri);
                segment2 = CarHireContract.RentalLocation.extractParentId(uri);

                builder.table("rental_locations");
                builder.whereEquals("location_supplier_id", segment1);
                builder.whereEquals("location_id", segment2);
                break;

            // Rental locations by supplier and parent id
            case rental_locations_children:
                segment1 = CarHireContract.RentalLocation.extractSegment1(uri);
                segment3 = CarHireContract.RentalLocation.extractSegment3(uri);

                builder.table("rental_locations");
                builder.whereEquals("location_supplier_id", segment1);
                builder.whereEquals("location_parent_id", segment3);
                break;

            case fares_cache:
                builder.table("fare_cache");
                break;

            case fares_cache_item:
                segment1 = CarHireContract.FareCache.extractSegment1(uri);

                builder.table("fare_cache");
                // Keyed by fare id, so every cache row for that fare is touched.
                builder.where("cache_fare_id=?", new String[] {segment1});
                break;

            case fares_query:
                builder.table("fare_query");
                break;

            case fares_query_item:
                segment1 = CarHireContract.FareQuery.extractId(uri);

                builder.table("fare_query");
                // The id comes from the URI that insert built from the new row id.
                builder.where(BaseColumns._ID + "=?", new String[] {segment1});
                break;

            case payment_methods:
                builder.table("payment_method");
                break;

            case payment_methods_item:
                segment1 = CarHireContract.PaymentMethod.extractSegment1(uri);
                segment2 = CarHireContract.PaymentMethod.extractSegment2(uri);
                segment3 = CarHireContract.PaymentMethod.extractSegment3(uri);

                builder.table("payment_method");
                builder.where("pm_spi_id=?", new String[] {segment1});
                builder.where("pm_location_id=?", new String[] {segment2});
                // Three keys address a single payment method, as in query.
                builder.where("pm_id=?", new String[] {segment3});
                break;

            case payment_methods_supplier:
                segment1 = CarHireContract.PaymentMethod.extractSegment1(uri);
                segment2 = CarHireContract.PaymentMethod.extractSegment2(uri);

                builder.table("payment_method");
                builder.where("pm_spi_id=?", new String[] {segment1});
                builder.where("pm_location_id=?", new String[] {segment2});
                break;

            case drop_off_countries:
                builder.table("drop_off_country");
                break;

            case drop_off_countries_supplier:
                segment1    = CarHireContract.DropOffCountry.extractSegment1(uri);
                segment2    = CarHireContract.DropOffCountry.extractSegment2(uri); // pickup location

                builder.table("drop_off_country");
                builder.whereEquals("drop_off_country_supplier_id", segment1);
                // Without an id, an update or delete covers every drop off country of that
                // supplier at that pickup.
                builder.whereEquals("drop_off_country_pickup_location_id", segment2);
                break;

            case drop_off_countries_item:
                segment1    = CarHireContract.DropOffCountry.extractSegment1(uri);
                segment2    = CarHireContract.DropOffCountry.extractSegment2(uri); // pickup location
                String countryid = CarHireContract.DropOffCountry.extractSegment3(uri);

                builder.table("drop_off_country");
                builder.whereEquals("drop_off_country_supplier_id", segment1);
                builder.whereEquals("drop_off_country_pickup_location_id", segment2);
                // Adding the country id narrows the operation to one row.
                builder.whereEquals("drop_off_country_id", countryid);
                break;

            case drop_off_locations:
                builder.table("drop_off_location");
                break;

            case drop_off_locations_item:
                segment1 = CarHireContract.DropOffLocation.extractSegment1(uri);
                segment2 = CarHireContract.DropOffLocation.extractSegment2(uri);
                segment3 = CarHireContract.DropOffLocation.extractSegment3(uri);

                builder.table("drop_off_location");
                builder.where("dropoff_supplier_id=?", new String[] {segment1});
                builder.where("dropoff_pickup_ref=?", new String[] {segment2});
                // These keys are the columns insert passes to DropOffLocation.buildUri.
                builder.where("dropoff_location_id=?", new String[] {segment3});
                break;

            case drop_off_locations_supplier:
                segment1 = CarHireContract.DropOffLocation.extractSegment1(uri);
                segment2 = CarHireContract.DropOffLocation.extractSegment2(uri);

                builder.table("drop_off_location");
                builder.whereEquals("dropoff_supplier_id", segment1);
                // Covers all of one supplier's drop off locations for one pickup reference.
                builder.whereEquals("dropoff_pickup_ref", segment2);
                break;

            case rental_countries:
                builder.table("rental_country");
                break;

            case rental_countries_item:
                segment1 = CarHireContract.RentalCountry.extractSegment1(uri);
                segment2 = CarHireContract.RentalCountry.extractSegment2(uri);

                builder.table("rental_country");
                builder.whereEquals("rental_country_supplier_id", segment1);
                // Supplier and country id address a single rental country.
                builder.whereEquals("rental_country_id", segment2);
                break;

            case rental_countries_conclusive:
                segment1 = CarHireContract.RentalCountry.extractSegment1(uri);

                builder.table("rental_country");
                // Every country of the supplier is affected, such as when deleting a supplier's
                // whole list.
                builder.whereEquals("rental_country_supplier_id", segment1);
                break;

            case rental_cities:
                builder.table("rental_city");
                break;

            case rental_cities_conclusive:
                segment1 = CarHireContract.RentalCity.extractSegment1(uri);

                builder.table("rental_city");
                builder.whereEquals("rental_city_supplier_id", segment1);
                break;

            case rental_cities_country:
                segment1 = CarHireContract.RentalCity.extractSegment1(uri);
                // The country value comes after the literal country segment.
                segment3 = CarHireContract.RentalCity.extractSegment3(uri); // third is country

                builder.table("rental_city");
                builder.whereEquals("rental_city_supplier_id", segment1);
                builder.whereEquals("rental_city_country_id", segment3);
                break;

            case rental_cities_item:
                segment1 = CarHireContract.RentalCity.extractSegment1(uri);
                segment2 = CarHireContract.RentalCity.extractSegment2(uri);

                builder.table("rental_city");
                builder.whereEquals("rental_city_supplier_id", segment1);
                builder.whereEquals("rental_city_id", segment2);
                break;

            case drop_off_cities:
                builder.table("drop_off_city");
                break;

            case drop_off_cities_conclusive:
                segment1        = CarHireContract.DropOffCity.extractSegment1(uri);
                String segment2r = CarHireContract.DropOffCity.extractSegment2(uri);

                builder.table("drop_off_city");
                builder.whereEquals("drop_off_city_supplier_id", segment1);
                // Covers all drop off cities for one supplier and pickup reference.
                builder.whereEquals("drop_off_city_pick_up_ref", segment2r);
                break;

            case drop_off_cities_item:
                segment1        = CarHireContract.DropOffCity.extractSegment1(uri);
                String pickUpRef = CarHireContract.DropOffCity.extractSegment2(uri);
                String cityId = CarHireContract.DropOffCity.extractSegment3(uri);

                builder.table("drop_off_city");
                builder.whereEquals("drop_off_city_supplier_id", segment1);
                builder.whereEquals("drop_off_city_pick_up_ref", pickUpRef);
                builder.whereEquals("drop_off_city_id", cityId);
                break;

            case reservations:
                builder.table("reservation");
                break;

            case reservations_item:
                segment1 = CarHireContract.Reservation.extractId(uri);

                builder.table("reservation");
                // The reservation id comes from the URI insert returned.
                builder.whereEquals(BaseColumns._ID, segment1);
                break;

            case reservations_pending:
                builder.table("reservation");
                // An update on this URI changes every pending reservation at once. For example,
                // values setting reservation_state to another value move all rows currently in
                // state 10 out of the pending list.
                builder.whereEquals("reservation_state", String.valueOf(10));
                break;

            case fare_extras:
                builder.table("fare_extra");
                break;

            case fare_extras_item:
                segment1 = CarHireContract.FareExtra.extractSegment1(uri);

                builder.table("fare_extra");
                // The extra is addressed by _id, as in query.
                builder.whereEquals(BaseColumns._ID, segment1);
                break;

            case fare_extras_conclusive:
                segment1 = CarHireContract.FareExtra.extractExtraId(uri);
                String segment2e = CarHireContract.FareExtra.extractSegment2(uri);

                builder.table("fare_extra");
                builder.whereEquals("extra_supplier_id", segment1);
                // Covers every extra of one supplier for one fare.
                builder.whereEquals("extra_fare_id", segment2e);
                break;

            case rental_conditions:
                builder.table("rental_conditions");
                break;

            case rental_conditions_item:
                segment1 = CarHireContract.RentalConditions.extractSegment1(uri);

                builder.table("rental_conditions");
                // All conditions with this reference are affected.
                builder.whereEquals("condition_reference", segment1);
                break;

            case help_topics:
                builder.table("help");
                break;

            case search_suggest:
                // This route exists only here and in insert, so rows written there can be updated
                // or deleted through the same URI. With no key route, the caller's selection is
                // the only filter.
                builder.table("search_suggest");
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // A table is always set when control reaches here, because every branch that does not
        // throw sets one.
        return builder;
    }
}
