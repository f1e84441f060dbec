/*
 * Stand-in for com.google.a.a.a.am, the API-usage recorder of an obfuscated analytics library that
 * no package registry serves. Written from its caller, the app's class aj, which turns
 * recording off (a(true)) around the campaign merge it does internally and back on (a(false)).
 * Nothing is recorded in this stand-in, so the switch does nothing.
 */
package com.google.a.a.a;

class am {

	private static final am instance = new am();

	static am a() {
		return instance;
	}

	/** Turns recording off (true) or on again (false): with nothing recorded, nothing to do. */
	void a(boolean disable) {
	}
}
