/*
 * Base PreferenceActivity that, after the superclass onStart, passes itself to a on the object
 * returned by p.a for this context, and after onStop passes itself to b on that object, in that
 * order.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.google.a.a.a.p;

public abstract class TrackedPreferenceActivity extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onStart() {
		super.onStart();
		p.a((Context) this).a(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		p.a((Context) this).b(this);
	}
}
