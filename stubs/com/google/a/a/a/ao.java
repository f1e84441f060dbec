/*
 * Stand-in for com.google.a.a.a.ao, the application-level analytics settings (GoogleAnalytics-style)
 * of an obfuscated library that no package registry serves. Written from its caller, the
 * first-commit class aj: ao.a(context).c() tells whether the app has opted out, in which case the
 * hit is dropped. The flag is the boolean "appOptOut" in the preferences file ai.PREFS (false when
 * unset); this stand-in only reads it.
 */
package com.google.a.a.a;

import android.content.Context;

class ao {

	private static final String KEY_OPT_OUT = "appOptOut";

	private final Context context;

	private ao(Context context) {
		this.context = context;
	}

	static ao a(Context context) {
		return new ao(context);
	}

	/** True when the app has opted out of analytics. */
	boolean c() {
		return context.getSharedPreferences(ai.PREFS, Context.MODE_PRIVATE).getBoolean(KEY_OPT_OUT, false);
	}
}
