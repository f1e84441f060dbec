/*
 * Preference change listener that sets the held SettingsActivity's result to RESULT_OK on any
 * change and returns true, so the new value is accepted.
 */
package com.tordatro.flemingtonblackwood.Activities;

import android.app.Activity;
import android.preference.Preference;

public class SettingsChangeListener implements Preference.OnPreferenceChangeListener  {
	final SettingsActivity activity;
	
	protected SettingsChangeListener(SettingsActivity activity){
		this.activity=activity;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		this.activity.setResult(Activity.RESULT_OK);
		return true;
	}

}
