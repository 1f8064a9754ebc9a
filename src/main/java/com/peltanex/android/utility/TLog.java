/*
 * Thin wrappers over android.util.Log that write under the fixed tag, or a tag the caller gives,
 * only while the mutable DEBUG flag is true.
 */
package com.peltanex.android.utility;

import android.util.Log;

public class TLog {
	public final static String LOG_TAG = "AngelCar";
	public static boolean DEBUG = true;

	public static final void log(String log) {
		if (DEBUG) {
			Log.i(LOG_TAG, log);
		}
	}

	public static final void analytics(String log) {
		if (DEBUG) {
			Log.d(LOG_TAG, log);
		}
	}

	public static final void error(String log) {
		if (DEBUG) {
			// Adding the message to "" turns a null message into the text "null".
			Log.e(LOG_TAG, "" + log);
		}
	}

	public static final void log(String tag, String log) {
		if (DEBUG) {
			Log.i(tag, log);
		}
	}

	public static final void warn(String log) {
		if (DEBUG) {
			Log.w(LOG_TAG, log);
		}
	}

	public static final void logv(String log) {
		if (DEBUG) {
			Log.v(LOG_TAG, log);
		}
	}
}
