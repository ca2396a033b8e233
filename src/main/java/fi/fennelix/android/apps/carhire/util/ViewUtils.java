package fi.fennelix.android.apps.carhire.util;

import android.content.Context;

import com.dallebex.android.apps.carhire.R;

import java.util.Date;

public class ViewUtils {

	/**
	 * E.g. "4 doors, 5 seats, manual, air con"; aircon 0 leaves the air con part out.
	 */
	public static String formatVehicleFeatures(final Context context, final int aircon, final String doors,
			final String seats, final String transmission) {
		// Any non-zero aircon picks the air con text. The values fill the format in the order
		// doors, seats, transmission.
		return context.getString(aircon == 0 ? R.string.cgw_vehicle_features : R.string.cgw_vehicle_features_aircon,
				doors, seats, transmission);
	}

	/**
	 * Date with weekday and time, in the device's locale and time format.
	 */
	public static CharSequence formatDateTime(final Context context, final Date date) {
		// Uses the device's default time zone. A null date throws.
		return android.text.format.DateUtils.formatDateTime(context, date.getTime(),
				android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
						| android.text.format.DateUtils.FORMAT_SHOW_DATE
						| android.text.format.DateUtils.FORMAT_SHOW_YEAR
						| android.text.format.DateUtils.FORMAT_SHOW_TIME
						| android.text.format.DateUtils.FORMAT_ABBREV_ALL);
	}
}
