/*
 * Holds three process-wide static flags that decide which lists are shown: app backup, app restore
 * and backup sets. isEnabled reads them and setEnabled writes them, using the same table of
 * operation and list kind. The backup-sets flag is shared by both operations. For example,
 * setEnabled(BackupSets, Restore, false) also makes isEnabled(BackupSets, Backup) return false.
 * Combined cases read as an OR of their flags and write every flag they cover.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backup;

import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ListKind;

public final class ListDisplaySettings {
	/**
	 * State toggle for backing up apps.
	 */
	private static boolean backupAppsEnabled = true;

	/**
	 * State toggle for restoring apps.
	 */
	private static boolean restoreAppsEnabled = true;

	/**
	 * State toggle for backup sets.
	 */
	private static boolean backupSetsEnabled = true;

	/**
	 * Whether or not the given ListKind should be displayed for the given operation.
	 *
	 * @param listKind The ListKind to check.
	 *
	 * @param operation The operation to check.
	 *
	 * @return Value indicating whether or not the list should be displayed for the given operation.
	 */
	public static boolean isEnabled(
			final ListKind listKind,
			final ActionKind operation) {
		// Every nested switch assigns returnState, so this false is never returned as is.
		boolean returnState = false;

		switch (operation) {
			case Backup:
				switch (listKind) {
					case Applications:
						returnState = ListDisplaySettings.backupAppsEnabled;
						break;
					case BackupSets:
						returnState = ListDisplaySettings.backupSetsEnabled;
						break;
					// Any other list kind under Backup is shown if either backup flag is on.
					default:
						returnState =
								ListDisplaySettings.backupAppsEnabled ||
								ListDisplaySettings.backupSetsEnabled;
						break;
				}

				break;
			case Restore:
				switch (listKind) {
					case Applications:
						returnState = ListDisplaySettings.restoreAppsEnabled;
						break;
					case BackupSets:
						returnState = ListDisplaySettings.backupSetsEnabled;
						break;
					default:
						returnState =
							ListDisplaySettings.restoreAppsEnabled ||
							ListDisplaySettings.backupSetsEnabled;
						break;
				}

				break;
			// For an operation other than Backup or Restore, Applications is shown if either app
			// flag is on, and every other list kind if any flag is on.
			default:
				switch (listKind) {
					case Applications:
						returnState =
							ListDisplaySettings.restoreAppsEnabled ||
								ListDisplaySettings.backupAppsEnabled;
						break;
					case BackupSets:
					default:
						returnState =
							ListDisplaySettings.restoreAppsEnabled ||
								ListDisplaySettings.backupAppsEnabled ||
								ListDisplaySettings.backupSetsEnabled;
						break;
				}

				break;
		}

		return returnState;
	}

	public static void setEnabled(
			final ListKind listKind,
			final ActionKind operation,
			final boolean isDisplayed) {
		switch (operation) {
			case Backup:
				switch (listKind) {
					case Applications:
						ListDisplaySettings.backupAppsEnabled = isDisplayed;
						break;
					case BackupSets:
						ListDisplaySettings.backupSetsEnabled = isDisplayed;
						break;
					// Mirrors the OR in isEnabled: a combined list kind sets both flags, so a
					// later isEnabled on either single kind returns isDisplayed.
					default:
						ListDisplaySettings.backupAppsEnabled = isDisplayed;
						ListDisplaySettings.backupSetsEnabled = isDisplayed;
						break;
				}

				break;
			case Restore:
				switch (listKind) {
					case Applications:
						ListDisplaySettings.restoreAppsEnabled = isDisplayed;
						break;
					case BackupSets:
						// Same flag as the Backup case above, so this change affects both
						// operations.
						ListDisplaySettings.backupSetsEnabled = isDisplayed;
						break;
					default:
						ListDisplaySettings.restoreAppsEnabled = isDisplayed;
						ListDisplaySettings.backupSetsEnabled = isDisplayed;
						break;
				}

				break;
			default:
				switch (listKind) {
					case Applications:
						ListDisplaySettings.restoreAppsEnabled = isDisplayed;
						ListDisplaySettings.backupAppsEnabled = isDisplayed;
						break;
					case BackupSets:
					default:
						// Writes all three flags, so every later isEnabled call returns
						// isDisplayed until another setEnabled.
						ListDisplaySettings.restoreAppsEnabled = isDisplayed;
						ListDisplaySettings.backupAppsEnabled = isDisplayed;
						ListDisplaySettings.backupSetsEnabled = isDisplayed;
						break;
				}

				break;
		}
	}
}
