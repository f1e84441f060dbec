/*
 * Part of the stand-in for the obfuscated analytics library com.google.a.a.a (no package registry
 * serves it): the local end of the hit pipeline, in place of the library's network dispatch.
 * The app's class aj calls h.a(hit, time, type, appId) on it; the hit is kept in memory,
 * in order, for tests to read with HitStore.getHits() (and empty with HitStore.clear()).
 *
 * A stored hit's params use the keys without '&': t (appview | event), cd and sc (screen name,
 * start | end), ec/ea/el/ev (event category, action, label, value), cid (client id), ht (hit time,
 * epoch ms), campaign keys.
 */
package com.google.a.a.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HitStore {

	/** One stored hit. */
	public static final class Hit {
		/** The hit's parameters, keys without '&' (unmodifiable). */
		public final Map<String, String> params;
		/** Hit time, epoch milliseconds. */
		public final long time;
		/** Hit type: "appview" (screen start/stop) or "event". */
		public final String type;
		/** Package name of the app that sent it. */
		public final String appId;

		Hit(Map<String, String> params, long time, String type, String appId) {
			this.params = Collections.unmodifiableMap(new TreeMap<String, String>(params));
			this.time = time;
			this.type = type;
			this.appId = appId;
		}

		@Override
		public String toString() {
			return type + "@" + time + " " + params;
		}
	}

	private static final List<Hit> hits = new ArrayList<Hit>();

	HitStore() {
	}

	/** Stores one hit (called by aj). */
	void a(Map<String, String> params, long time, String type, String appId) {
		synchronized (hits) {
			hits.add(new Hit(params, time, type, appId));
		}
	}

	/** A snapshot of every hit stored so far in this process, oldest first. */
	public static List<Hit> getHits() {
		synchronized (hits) {
			return new ArrayList<Hit>(hits);
		}
	}

	/** Forgets every stored hit. */
	public static void clear() {
		synchronized (hits) {
			hits.clear();
		}
	}
}
