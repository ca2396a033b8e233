package fi.fennelix.android.apps.carhire.ui;

public interface FaresFragment$FaresQuery {

	/**
	 * Column order matters: code reads cache_query_id by index 12, so new columns go at the end.
	 */
	String[] projection = { "_id",
			"cache_fare_id",
			"cache_price_amount", "cache_price_currency",
			"cache_veh_group", "cache_veh_large_image_url",
			"cache_veh_name", "cache_veh_doors",
			"cache_veh_seats", "cache_veh_transmission",
			"cache_veh_aircon", "cache_price_discount",
			"cache_query_id" };

}
