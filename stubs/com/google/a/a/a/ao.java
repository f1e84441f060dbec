/*
 * Stand-in for com.google.a.a.a.ao, the application-level analytics settings (GoogleAnalytics-style)
 * of an obfuscated library that no package registry serves. Written from its caller, the
 * app's class aj: ao.a(context).c() tells whether the app has opted out, in which case the
 * hit is dropped. Nothing in this app opts out, so c() answers that it has not.
 */
package com.google.a.a.a;

import android.content.Context;

class ao {

	private ao() {
	}

	static ao a(Context context) {
		return new ao();
	}

	/** True when the app has opted out of analytics: never here. */
	boolean c() {
		return false;
	}
}
