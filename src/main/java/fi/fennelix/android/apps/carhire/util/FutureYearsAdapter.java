package fi.fennelix.android.apps.carhire.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Calendar;

/**
 * Card expiry years: this year and the following ones, as numeric strings.
 */
public class FutureYearsAdapter extends ArrayAdapter<String> {

	/**
	 * This year plus the next ten.
	 */
	private static final int YEARS = 11;

	public FutureYearsAdapter(final Context context) {
		super(context, android.R.layout.simple_spinner_item);
		// Read once, so an adapter kept past New Year still starts at the old year.
		final int year = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < YEARS; i++) {
			add(String.valueOf(year + i));
		}
	}
}
