package com.a.a.a;

import android.util.Log;

/**
 * Stand-in for the outside crash-report library the app calls under an obfuscated name
 * (no registry serves it). It reports the exception to the log instead of a remote collector.
 */
public class a_2 {

	public static void a(Throwable t) {
		Log.e("CrashReport", "caught exception reported", t);
	}
}
