/*
 * Preference change listener that, on any change, sets the held SettingsActivity's result to
 * RESULT_OK with an Intent carrying the int extra "result" set to -99, then returns true to accept
 * the value.
 */
package com.tordatro.flemingtonblackwood.Activities;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

public class SettingsResultChangeListener implements Preference.OnPreferenceChangeListener  {
	final SettingsActivity activity;
	
	protected SettingsResultChangeListener(SettingsActivity activity){
		this.activity=activity;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Intent intent=new Intent();
		intent.putExtra("result", -99);
		this.activity.setResult(Activity.RESULT_OK, intent);
		return true;
	}

}
