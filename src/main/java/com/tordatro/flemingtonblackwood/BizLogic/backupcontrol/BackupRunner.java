/*
 * Backs up one application into its folder under the backup directory and records it as backed up,
 * and finds Backup entries in a list by identifier or by package. runBackup sends applications
 * with IsApplicationDefined set to SysAppBackup and installed ones to BackupManager. It always
 * fires the activity's result callback with true at the end.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backupcontrol;

import com.tordatro.flemingtonblackwood.Activities.base.TabbedActivity;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppFilterMode;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.apps.BackupManager;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.Backup;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public final class BackupRunner {
    public static void runBackup(AndroidApplication info, TabbedActivity activity, boolean apk, boolean data) {
        // With neither apk nor data requested, nothing is written, but the callback below still
        // runs.
        if (apk || data) {
            AndroidApplication appInfo = null;
            String appPath = ApplicationBackups.getAppDirectory(info);
            File appPathFile = new File(appPath);
            if (!appPathFile.exists())
                appPathFile.mkdirs();

            if (info.IsApplicationDefined) {
                appInfo = SysAppBackup.execute(info, ActionKind.Backup, activity);
            } else if (AppRepository.isInstalled(info)) {
                appInfo = AppRepository.findInstalled(info);
                // Processes are stopped before any file is copied, and the icon is saved whatever
                // the flags say.
                AppRepository.stopProcesses(info);
                if (apk)
                    BackupManager.backupApk(appInfo, appPath);
                BackupManager.saveIcon(appInfo, appPath);
                if (data)
                    BackupManager.backupData(appInfo, appPath);
            }

            if (appInfo != null) {
                appInfo.DateOfBackup = new Date();
                AppRepository.addToList(appInfo, AppFilterMode.BackedUp);
                ApplicationBackups.exportToDirectory(appInfo);
            }
        }
        activity.getResultCallback(true).perform();
    }

    public static Backup findEntryById(ArrayList<Backup> entries, UUID entryId) {
        // Linear scan that returns the first entry with this Identifier, or null.
        for (Backup entry : entries)
            if (entry.Identifier.equals(entryId))
                return entry;
        return null;
    }

    public static Backup findEntryByPackage(ArrayList<Backup> entries, String packageName) {
        for (Backup entry : entries)
            if (entry.AndroidApplicationIdentifier.equals(packageName))
                return entry;
        return null;
    }
}
