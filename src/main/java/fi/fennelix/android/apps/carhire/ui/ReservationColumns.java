/*
 * Column names for reservation queries; when a cursor uses this order, indices 7 to 10 are the
 * state, reference, pickup name and pickup date-time, which ReservationListAdapter reads by index.
 */
package fi.fennelix.android.apps.carhire.ui;

interface ReservationColumns {
    public String[] columns  = new String[] { 
            "_id",
            "reservation_action",
            "reservation_created",
            "reservation_error_code",
            "reservation_error_count",
            "reservation_error_message",
            "reservation_error_retry",
            "reservation_state",
            "reservation_reference",
            "reservation_pickup_name",
            "reservation_pickup_datetime",
            "reservation_dropoff_datetime",
            "reservation_dropoff_name",
    };

}
