/*
 * Small helpers: checkState throws to stop the caller, assertTrue only logs, and debug forwards to
 * the Android log.
 */
package com.qihoo.utils;

import android.util.Log;

public class Logger {
	private static final String TAG = "Logger";

	/**
	 * @throws IllegalStateException with msg when state is false
	 */
	public static void checkState(boolean state, String msg) {
		if (!state) {
			throw new IllegalStateException(msg);
		}
	}

	/**
	 * Logs an error when cond is false; the caller goes on.
	 */
	public static void assertTrue(boolean cond) {
		if (!cond) {
			// A new Throwable puts the caller's stack trace in the log without throwing.
			Log.e(TAG, "assertion failed", new Throwable());
		}
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
