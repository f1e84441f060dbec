package com.tordatro.flemingtonblackwood.Activities;

import android.preference.Preference;

/**
 * Hands a new backup location to the activity. The activity's answer is returned, so the
 * preference itself does not store the value.
 */
class SettingsLocationChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsActivity activity;

	SettingsLocationChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return this.activity.changeLocation(newValue);
	}
}
