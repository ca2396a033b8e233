package fi.fennelix.android.apps.carhire.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * DateTime class.  Currently a simple wrapper around {@link Calendar}.
 */
public class DateTime {
	
	/**
	 * The static SimpleDateFormat is shared by all instances, and SimpleDateFormat is not
	 * thread-safe.
	 */
	private static transient SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
    private Calendar calendar = Calendar.getInstance();

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {        
        return format.format(this.calendar.getTime());
    }
}
