/*
 * Stand-in for com.google.a.a.a.p, the entry class (an EasyTracker-style facade) of an obfuscated
 * analytics library that no package registry serves. Written from its callers in this tree:
 * BizLogic/events/EventLogger (p.a(Context), p#a(Map)) and Activities/base/Tracked{Activity,
 * ActivityGroup,PreferenceActivity} (p#a(Activity) in onStart, p#b(Activity) in onStop).
 *
 * Nothing goes over the network: every hit is handed to the local tracker (ai), which runs the
 * app's class aj on it; aj ends in HitStore, where tests read the hits (HitStore.getHits()).
 *
 * Hit parameters (keys as given to the tracker; HitStore keeps them without the leading '&'):
 *   screen start  &t=appview  &cd=<activity class name>  &sc=start
 *   screen stop   &t=appview  &cd=<activity class name>  &sc=end
 *   event (au)    &t=event    &ec=category  &ea=action  &el=label  &ev=value
 */
package com.google.a.a.a;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class p {

	private static p instance;

	private final Context context;
	private final ai tracker;

	private p(Context context) {
		this.context = context;
		this.tracker = new ai(context);
	}

	/** The tracker facade of the application that ctx belongs to (a new one when the application changes). */
	public static synchronized p a(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (app == null) {
			app = ctx;
		}
		if (instance == null || instance.context != app) {
			instance = new p(app);
		}
		return instance;
	}

	/** Sends one hit built by the caller (for example by au). */
	public void a(Map<String, String> params) {
		tracker.a(params);
	}

	/** Screen start: a screen-view hit named after the activity's class. */
	public void a(Activity activity) {
		tracker.a(screenHit(activity, "start"));
	}

	/** Screen stop: the matching screen-view hit, marked as the end. */
	public void b(Activity activity) {
		tracker.a(screenHit(activity, "end"));
	}

	private static Map<String, String> screenHit(Activity activity, String control) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "appview");
		hit.put("&cd", activity.getClass().getName());
		hit.put("&sc", control);
		return hit;
	}
}
