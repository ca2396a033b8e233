/*
 * Translates between positions, codes and display names using parallel string-array resources for
 * currencies and languages.
 */
package fi.fennelix.android.apps.carhire.util;

import android.content.Context;
import android.content.res.Resources;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.CGWConstants;

public class ResourceUtils {
	private static final String packageName;
	
	static {
		packageName = CGWConstants.class.getPackage().getName();
	}

	public static String getCurrencyCode(Context context, int position) {
		String code = context.getResources().getStringArray(R.array.cgw_currency_codes)[position];
		// The sentinel entry "---" means no currency is chosen and maps to null; a position
		// outside the array throws ArrayIndexOutOfBoundsException.
		return "---".equals(code) ? null : code;
	}

	public static String getLanguageCode(Context context, int position) {
		String code = context.getResources().getStringArray(R.array.cgw_language_codes)[position];
		// Language arrays use "--" as their no-selection sentinel.
		return "--".equals(code) ? null : code;
	}

	public static String getLanguageName(Context context, String code) {
		Resources res = context.getResources();
		String[] names = res.getStringArray(R.array.cgw_language_names);
		String[] codes = res.getStringArray(R.array.cgw_language_codes);
		// Walks codes and names in step, relying on both arrays sharing one order; the first code
		// ending with the given code wins, and null comes back when none does.
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].endsWith(code)) {
				return names[i];
			}
		}
		return null;
	}

	public static String getCurrencyName(Context context, String code) {
		Resources res = context.getResources();
		String[] names = res.getStringArray(R.array.cgw_currency_names);
		String[] codes = res.getStringArray(R.array.cgw_currency_codes);
		// Uses the same suffix match as getLanguageName; a null code makes endsWith throw
		// NullPointerException.
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].endsWith(code)) {
				return names[i];
			}
		}
		return null;
	}
	
}
