/*
 * Finds applications by package name in lists from AppRepository, merges backed-up and installed
 * lists, and builds each application's backup folder path. Every lookup goes through
 * findApplicationInList, which returns null both when nothing matches and when the query throws.
 * exportToDirectory creates the folder named by getAppDirectory before handing the application to
 * AppRepository.writeBackup. listApplicationsIn resolves each entry of a backup set against the
 * full application list.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backupcontrol;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppFilterMode;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.Backup;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;

import java.io.File;
import java.util.ArrayList;

import org.priviren.collections.Queries;

public final class ApplicationBackups {
    public static AndroidApplication findApplicationFor(Backup entry) {
        // Searches every application (AppFilterMode.Any) for the package named by the entry's
        // AndroidApplicationIdentifier.
        return findApplicationInList(AppRepository.loadApplications(AppFilterMode.Any), entry.AndroidApplicationIdentifier);
    }

    public static AndroidApplication findApplicationInScope(ActionKind actionMode, String packageName) {
        return findApplicationInList(AppRepository.getApplications(actionMode), packageName);
    }

    public static AndroidApplication findApplicationBySelection(AppFilterMode applicationFilter, String packageName) {
        return findApplicationInList(AppRepository.loadApplications(applicationFilter), packageName);
    }

    public static AndroidApplication findApplicationInList(ArrayList<AndroidApplication> applications, final String packageName) {
        try {
            // firstOrDefault gives the first application whose PackageName equals packageName, or
            // null; an exception is printed and also ends in null.
            return Queries.query(applications).firstOrDefault(new PackageNamePredicate(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void exportToDirectory(AndroidApplication application) {
        File appDirectory = new File(getAppDirectory(application));
        if (!appDirectory.isDirectory())
            appDirectory.mkdirs();
        AppRepository.writeBackup(application, appDirectory);
    }

    /**
     * Backed-up applications with no installed counterpart come first, then every installed one,
     * so an installed copy wins over a backup of the same package. Example: backups [a, b] and
     * installed [b, c] give [a, b (installed), c].
     */
    public static ArrayList<AndroidApplication> mergeApplicationLists(ArrayList<AndroidApplication> backupList, ArrayList<AndroidApplication> installedPackages) {
        ArrayList<AndroidApplication> output = new ArrayList<AndroidApplication>();

        // in the packages bak list but not installed
        for (AndroidApplication bak : backupList)
            if (findApplicationInList(installedPackages, bak.PackageName) == null)
                output.add(bak);

        output.addAll(installedPackages);

        return output;
    }

    public static String resolveBackupPath(String packageName) {
        // Plain concatenation with no separator added: a backup directory of /bak/ and package a.b
        // give /bak/a.b.
        return String.format("%1$s%2$s", AppRepository.getBackupDirectory(), packageName);
    }

    public static String getAppDirectory(AndroidApplication application) {
        return resolveBackupPath(application.PackageName);
    }

    public static ArrayList<AndroidApplication> listApplicationsIn(BackupSet set) {
        ArrayList<AndroidApplication> appList = new ArrayList<AndroidApplication>();
        // Entries whose package is not found among all applications are skipped, so the result can
        // be shorter than set.Backups.
        for (Backup entry : set.Backups) {
            AndroidApplication applicationInfo = findApplicationFor(entry);
            if (applicationInfo != null)
                appList.add(applicationInfo);
        }
        return appList;
    }
}
