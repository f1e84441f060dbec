/*
 * Reads and writes user settings in the app's default SharedPreferences, each under a fixed string
 * key. Every getter checks contains first and returns false, an empty string, 0 or 100 when the
 * key is absent. Setters and counters write through an editor and commit at once, so a later read
 * sees the new value. Each call looks the preferences up again from the stored Context, which is
 * the only state held.
 */
package com.tordatro.flemingtonblackwood.BizLogic.config.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ScopeSettings {

	private Context context;
	
	public ScopeSettings(Context context) {
		this.context = context;
	}
	
	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public final boolean isUseBackupSetsForBackup() {
		return prefs().contains("UseBackupSetsForBackup") ?
				prefs().getBoolean("UseBackupSetsForBackup", false) : false;
	}
	
	public final boolean isUseBackupSetsForRestore() {
		return prefs().contains("UseBackupSetsForRestore") ?
				prefs().getBoolean("UseBackupSetsForRestore", false) : false;
	}
	
	public final String getBackupLocation() {
		return prefs().contains("BackupLocation") ?
				prefs().getString("BackupLocation", "") : "";
	}
	
	public final void setBackupLocation(String value) {
		SharedPreferences.Editor editor = prefs().edit();
		editor.putString("BackupLocation", value);
		editor.commit();
	}
	
	public final boolean isHideSystemApps() {
		return prefs().contains("HideSystemApps") ?
				prefs().getBoolean("HideSystemApps", false) : false;
	}
	
	public final boolean isHideTabLabels() {
		return prefs().contains("HideTabLabels") ?
				prefs().getBoolean("HideTabLabels", false) : false;
	}
	
	public final boolean isUseColours() {
		return prefs().contains("UseColours") ?
				prefs().getBoolean("UseColours", false) : false;
	}
	
	public final boolean isShowBackupRestoreIndicator() {
		return prefs().contains("ShowBackupRestoreIndicator") ?
				prefs().getBoolean("ShowBackupRestoreIndicator", false) : false;
	}
	
	public final boolean isShowBackupSetIndicator() {
		return prefs().contains("ShowBackupSetIndicator") ?
				prefs().getBoolean("ShowBackupSetIndicator", false) : false;
	}
	
	public final boolean isShowNotifications() {
		return prefs().contains("ShowNotifications") ?
				prefs().getBoolean("ShowNotifications", false) : false;
	}
	
	/**
	 * This key carries a Key_ prefix, unlike the earlier keys, so reads and writes must use that
	 * exact string.
	 */
	public final boolean isHideNoRootMessage() {
		return prefs().contains("Key_HideNoRootMessage") ?
				prefs().getBoolean("Key_HideNoRootMessage", false) : false;
	}
	
	public final void setHideNoRootMessage(boolean value) {
		SharedPreferences.Editor editor = prefs().edit();
		editor.putBoolean("Key_HideNoRootMessage", value);
		editor.commit();
	}
	
	/**
	 * Returns the stored count, first adding one and saving it when increment is true; for
	 * example, stored 2 with increment saves and returns 3. If the key was never written it
	 * returns 0 and does not create the key, so counting only starts once
	 * resetHideNoRootMessageCount has stored 0.
	 */
	public final int getHideNoRootMessageCount(boolean increment) {
		int instances = 0;
		
		if (prefs().contains("Key_HideNoRootMessageCount")) {
			instances = prefs().getInt("Key_HideNoRootMessageCount", 0);
			
			if (increment) {
				instances++;
				
				SharedPreferences.Editor editor = prefs().edit();
				editor.putInt("Key_HideNoRootMessageCount", instances);
				editor.commit();
			}
		}
		
		return instances;
	}
	
	/**
	 * Writing 0 creates the key, which getHideNoRootMessageCount needs before it will count.
	 */
	public void resetHideNoRootMessageCount() {
		SharedPreferences.Editor editor = prefs().edit();
		editor.putInt("Key_HideNoRootMessageCount", 0);
		editor.commit();
	}
	
	public final boolean isHideSysAppMessage() {
		return prefs().contains("Key_HideSysAppMessage") ?
				prefs().getBoolean("Key_HideSysAppMessage", false) : false;
	}
	
	public final void setHideSysAppMessage(boolean value) {
		SharedPreferences.Editor editor = prefs().edit();
		editor.putBoolean("Key_HideSysAppMessage", value);
		editor.commit();
	}
	
	/**
	 * Same rule as the no-root count: an absent key returns 0 without counting; stored 4 with
	 * increment saves and returns 5.
	 */
	public final int getHideSysAppMessageCount(boolean increment) {
		int instances = 0;
		
		if (prefs().contains("Key_HideSysAppMessageCount")) {
			instances = prefs().getInt("Key_HideSysAppMessageCount", 0);
			
			if (increment) {
				instances++;
				
				SharedPreferences.Editor editor = prefs().edit();
				editor.putInt("Key_HideSysAppMessageCount", instances);
				editor.commit();
			}
		}
		
		return instances;
	}
	
	public void resetHideSysAppMessageCount() {
		SharedPreferences.Editor editor = prefs().edit();
		editor.putInt("Key_HideSysAppMessageCount", 0);
		editor.commit();
	}
	
	/**
	 * The value is kept as a string, so it is parsed; a missing key or text that is not an
	 * integer, such as "abc", gives 100.
	 */
	public final int getMinAvailableSpaceWarning() {
		if (prefs().contains("MinAvailableSpaceWarning")) {
			try {
				return Integer.parseInt(prefs().getString("MinAvailableSpaceWarning", "100"));
			} catch (NumberFormatException nfex) {
				return 100;
			}
		} else {
			return 100;
		}
	}
	
}
