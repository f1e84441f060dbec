package com.tordatro.flemingtonblackwood.Activities;

import android.os.Bundle;
import android.preference.EditTextPreference;

import com.tordatro.flemingtonblackwood.Activities.base.TrackedPreferenceActivity;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.StringHelper;
import com.tordatro.flemingtonblackwood.R;

/**
 * The ScopeSettings preferences. Any change returns RESULT_OK to MainActivity; changes to the
 * settings the tabs are built from add result -99.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends TrackedPreferenceActivity {

	private static final String KEY_BACKUP_LOCATION = "BackupLocation";

	/**
	 * Read when MainActivity builds its tabs (labels, first section of Backup and Restore).
	 */
	private static final String[] TAB_KEYS = {
		"UseBackupSetsForBackup", "UseBackupSetsForRestore", "HideTabLabels" };

	/**
	 * Read when a list is built.
	 */
	private static final String[] LIST_KEYS = {
		"HideSystemApps", "UseColours", "ShowBackupRestoreIndicator", "ShowBackupSetIndicator",
		"ShowNotifications", "MinAvailableSpaceWarning" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings);

		for (String key : TAB_KEYS) {
			findPreference(key).setOnPreferenceChangeListener(new SettingsResultChangeListener(this));
		}

		for (String key : LIST_KEYS) {
			findPreference(key).setOnPreferenceChangeListener(new SettingsChangeListener(this));
		}

		findPreference(KEY_BACKUP_LOCATION).setOnPreferenceChangeListener(new SettingsLocationChangeListener(this));

		refresh();
	}

	/**
	 * Shows the backup location in use, also after it was moved.
	 */
	void refresh() {
		EditTextPreference location = (EditTextPreference) findPreference(KEY_BACKUP_LOCATION);
		String current = AppHelper.getBackupManager().backupDir;

		location.setText(current);
		location.setSummary(current);
	}

	/**
	 * Passes the new location to BackupManager.setLocation, which asks whether to move the data
	 * and stores the location once the folder is usable. An empty entry means the default
	 * location. Returns false, so the preference never stores the entry itself.
	 */
	boolean changeLocation(Object newValue) {
		String location = newValue.toString();

		if (StringHelper.isEmpty(location)) {
			location = AppHelper.getDefaultBackupPath();
		}

		setResult(RESULT_OK);
		AppHelper.getBackupManager().setLocation(this, location, true, true, new SettingsRefreshTask(this));
		refresh();

		return false;
	}
}
