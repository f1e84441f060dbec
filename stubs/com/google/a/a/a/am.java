/*
 * Stand-in for com.google.a.a.a.am, the API-usage recorder of an obfuscated analytics library that
 * no package registry serves. Written from its caller, the first-commit class aj, which turns
 * recording off (a(true)) around the campaign merge it does internally and back on (a(false)).
 * Nothing is recorded in this stand-in: it keeps only the switch.
 */
package com.google.a.a.a;

class am {

	private static final am instance = new am();

	private boolean disabled = false;

	static am a() {
		return instance;
	}

	/** Turns recording off (true) or on again (false). */
	synchronized void a(boolean disable) {
		this.disabled = disable;
	}
}
