/*
 * Restores one application from its backup folder. Applications that are defined go through
 * SysAppBackup, and others use BackupManager for data and either a root shell or the package
 * installer for the APK. After any requested restore, the application gets a restore date, is
 * added to the installed list and is exported to its folder. The activity's result callback always
 * fires with true.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backupcontrol;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.tordatro.flemingtonblackwood.Activities.base.TabbedActivity;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppFilterMode;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.apps.BackupManager;
import com.tordatro.flemingtonblackwood.BizLogic.apps.FileUtil;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.shell.ShellExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public final class RestoreRunner {
    public static void runRestore(AndroidApplication info, TabbedActivity activity, boolean apk, boolean data) {
        if (apk || data) {
            if (info.IsApplicationDefined) {
                SysAppBackup.execute(info, ActionKind.Restore, activity);
            } else {
                AppRepository.findInstalled(info);
                // When the app is not installed and root is available, any existing files in its
                // DirectoryData are cleared first.
                if (!AppRepository.isInstalled(info) && ShellExecutor.hasSu(false))
                    if (new File(info.DirectoryData).exists())
                        BackupManager.clearDirectory(info.DirectoryData, false);

                if (apk)
                    installPackage(info, activity);

                if (data) {
                    // Processes are stopped before data is copied back from the app's backup
                    // folder.
                    AppRepository.stopProcesses(info);
                    BackupManager.restoreData(info, ApplicationBackups.getAppDirectory(info));
                }
            }

            info.DateOfRestore = new Date();
            AppRepository.addToList(info, AppFilterMode.Installed);
            ApplicationBackups.exportToDirectory(info);
        }
        activity.getResultCallback(true).perform();
    }

    private static void installPackage(AndroidApplication app, TabbedActivity activity) {
        if (app.IsApplicationDefined) {
            SysAppBackup.execute(app, ActionKind.Restore, activity);
        } else {
            // The APK is looked for in the app's backup folder under the file name taken from
            // BakApk; if it is absent, nothing is installed.
            String apkFile = String.format("%1$s%2$s", FileUtil.addTrailingSlash(ApplicationBackups.getAppDirectory(app)), FileUtil.getFileName(app.BakApk));
            if (new File(apkFile).exists()) {
                ArrayList<String> cmds;
                if (ShellExecutor.hasSu(true)) {
                    cmds = new ArrayList<String>();
                    // With root, the APK is made readable and installed with pm install -r, which
                    // replaces an existing install.
                    cmds.add(String.format("chmod 644 %1$s", shellQuote(apkFile)));
                    cmds.add(String.format("pm install %1$s %2$s", "-r", shellQuote(apkFile)));
                    ShellExecutor.run(cmds, null);
                } else if (!AppRepository.isOnSdCard(app)) {
                    Intent pmIntent = new Intent(Intent.ACTION_VIEW);
                    pmIntent.setDataAndType(Uri.fromFile(new File(apkFile)), "application/vnd.android.package-archive");
                    pmIntent.setComponent(new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity"));
                    activity.startActivityForResult(pmIntent, 0);
                }
            }
        }
    }

    private static String shellQuote(String value) {
        // Wraps the value in single quotes and turns each embedded quote into '\'' so the shell
        // sees one word: it's becomes 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
