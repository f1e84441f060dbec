/*
 * Stand-in for com.google.a.a.a.ai, the tracker of an obfuscated analytics library that no package
 * registry serves. Written from its callers: the facade p (this stand-in's own), and the
 * app's class aj, which reads the fields f, i_2, e, d, h and calls c(Map), d(Map) and
 * access$3000(ai, Map). Each hit is run through `new aj(this, hit).run()`; aj stores it with
 * h.a(...) in HitStore. No network.
 */
package com.google.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class ai {

	/** Preferences file that holds the client id. */
	static final String PREFS = "analytics_stand_in";
	private static final String KEY_CLIENT_ID = "clientId";

	/** Client id, put into hits that lack "&cid". */
	final String f;
	/** The application context. */
	final Context i_2;
	/** Campaign (a URL or query with utm_* parameters) to merge into the next hit; none is set here. */
	String e;
	/** The application's id (package name), stored with each hit. */
	final String d;
	/** Where hits end up. */
	final HitStore h;

	ai(Context context) {
		this.i_2 = context;
		this.d = context.getPackageName();
		this.f = clientId(context);
		this.h = new HitStore();
	}

	/** The client id kept in this app's preferences, made on first use. */
	private static String clientId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_CLIENT_ID, null);
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_CLIENT_ID, id).commit();
		}
		return id;
	}

	/** Sends one hit: stamps its time ("&ht", epoch ms) unless it holds one, then runs aj on a copy. */
	synchronized void a(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		String time = hit.get("&ht");
		boolean timed = false;
		if (time != null) {
			try {
				Long.parseLong(time);
				timed = true;
			} catch (NumberFormatException ex) {
				timed = false;
			}
		}
		if (!timed) {
			hit.put("&ht", Long.toString(System.currentTimeMillis()));
		}
		new aj(this, hit).run();
	}

	/** True when the hit must be dropped: it names no hit type ("&t"). */
	boolean c(Map hit) {
		return TextUtils.isEmpty((CharSequence) hit.get("&t"));
	}

	/** Fills the tracker-wide fields the hit does not set itself: none in this stand-in. */
	void d(Map hit) {
	}

	/** The hit's type ("&t"), stored beside the hit. */
	static String access$3000(ai tracker, Map hit) {
		Object type = hit.get("&t");
		return type == null ? "" : type.toString();
	}
}
