/*
 * Formats money amounts in the device's current locale with the given ISO currency code. The
 * double and String overloads both convert their input to BigDecimal and pass it on to the
 * BigDecimal overload, which builds a new NumberFormat on each call.
 */
package fi.fennelix.android.apps.carhire.util;

import android.content.Context;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;

/**
 * Formats amounts in a currency for the user's locale, e.g. 120 EUR as "€120.00".
 */
public class FormatUtils {

	public static String formatCurrency(final Context context, final double amount, final String currency) {
		// BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1 rather than becoming
		// its long binary expansion.
		return formatCurrency(context, BigDecimal.valueOf(amount), currency);
	}

	public static String formatCurrency(final Context context, final String amount, final String currency) {
		// The string is trimmed first because BigDecimal rejects surrounding spaces; non-numeric
		// text throws NumberFormatException.
		return formatCurrency(context, new BigDecimal(amount.trim()), currency);
	}

	public static String formatCurrency(final Context context, final BigDecimal amount, final String currency) {
		final NumberFormat format = NumberFormat.getCurrencyInstance(
				context.getResources().getConfiguration().locale);
		// Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217;
		// the currency also sets how many fraction digits are shown.
		format.setCurrency(Currency.getInstance(currency));
		return format.format(amount);
	}

	/**
	 * Formats total minus deposit, e.g. 250.00 and 50.00 give 200.00.
	 */
	public static String formatDifference(final Context context, final double total, final double deposit,
			final String currency) {
		// Subtracting as BigDecimal keeps the result exact: 250.10 minus 50.05 gives 200.05 with
		// no binary rounding.
		return formatCurrency(context, BigDecimal.valueOf(total).subtract(BigDecimal.valueOf(deposit)), currency);
	}
}
