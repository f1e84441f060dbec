/*
 * Stand-in for com.google.a.a.a.am, the API-usage recorder of an obfuscated analytics library that
 * no package registry serves. Written from its caller, the first-commit class aj, which turns
 * recording off (a(true)) around the campaign merge it does internally and back on (a(false)).
 * The stand-in's own classes record the features they serve (a(String)); the tracker (ai.d) puts
 * the features recorded since the previous hit into each hit as "&_u" (b()).
 */
package com.google.a.a.a;

import java.util.Set;
import java.util.TreeSet;

class am {

	private static final am instance = new am();

	private final Set<String> used = new TreeSet<String>();
	private boolean disabled = false;

	static am a() {
		return instance;
	}

	/** Turns recording off (true) or on again (false). */
	synchronized void a(boolean disable) {
		this.disabled = disable;
	}

	/** Records one use of a feature, unless recording is off. */
	synchronized void a(String feature) {
		if (!disabled) {
			used.add(feature);
		}
	}

	/** The features recorded since the last call, comma separated, and forgets them. */
	synchronized String b() {
		String joined = String.join(",", used);
		used.clear();
		return joined;
	}
}
