/*
 * Turns the first letter of a vehicle code into a localized size description, matching letters
 * case-insensitively and ignoring the rest of the code.
 */
package fi.fennelix.android.apps.carhire.util;

import android.content.Context;
import android.text.TextUtils;

import com.dallebex.android.apps.carhire.R;

public class SIPPCodeHelper {

	// Unrecognised size letters return the code itself.
	public static String getSizeDescription(Context context, String code) {
		// Starting from the code itself means any letter without a case below falls through the
		// switch unchanged; for example, "QDMR" comes back as "QDMR".
		String desc = code;
		if(TextUtils.isEmpty(code)) {
			// Null or empty input gets the unknown-size text instead of an exception from charAt.
			desc = context.getString(R.string.cgw_sipp_size_unknown);
		} else {
			// Upper-casing first lets "cdmr" pick the same text as "CDMR"; only the first
			// character matters.
			char first = code.toUpperCase().charAt(0);
			// Eighteen letters have their own string, and each case breaks after setting desc.
			switch (first) {
			case 'M':
				desc = context.getString(R.string.cgw_sipp_size_m);
				break;
			case 'N':
				desc = context.getString(R.string.cgw_sipp_size_n);
				break;
			case 'E':
				desc = context.getString(R.string.cgw_sipp_size_e);
				break;
			case 'C':
				desc = context.getString(R.string.cgw_sipp_size_c);
				break;
			case 'I':
				desc = context.getString(R.string.cgw_sipp_size_i);
				break;
			case 'S':
				desc = context.getString(R.string.cgw_sipp_size_s);
				break;
			case 'F':
				desc = context.getString(R.string.cgw_sipp_size_f);
				break;
			case 'D':
				desc = context.getString(R.string.cgw_sipp_size_d);
				break;
			case 'J':
				desc = context.getString(R.string.cgw_sipp_size_j);
				break;
			case 'L':
				desc = context.getString(R.string.cgw_sipp_size_l);
				break;
			case 'P':
				desc = context.getString(R.string.cgw_sipp_size_p);
				break;
			case 'R':
				desc = context.getString(R.string.cgw_sipp_size_r);
				break;
			case 'G':
				desc = context.getString(R.string.cgw_sipp_size_g);
				break;
			case 'O':
				desc = context.getString(R.string.cgw_sipp_size_o);
				break;
			case 'W':
				desc = context.getString(R.string.cgw_sipp_size_w);
				break;
			case 'X':
				desc = context.getString(R.string.cgw_sipp_size_x);
				break;
			case 'H':
				desc = context.getString(R.string.cgw_sipp_size_h);
				break;
			case 'U':
				desc = context.getString(R.string.cgw_sipp_size_u);
				break;
			}
		}
		return desc;
	}
}
