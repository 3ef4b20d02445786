/*
 * Holds one process-wide Context in a static field for code that has none.
 */
package com.qihoo.utils;

import android.content.Context;

/**
 * The application context, kept for code that runs without one at hand.
 */
public class AppContext {
	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		// Stores the application context, not the component passed in, so an activity is never
		// held past its life. A null argument throws.
		AppContext.context = context.getApplicationContext();
	}
}
