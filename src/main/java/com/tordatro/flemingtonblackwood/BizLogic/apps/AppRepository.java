/*
 * Keeps three static caches (installed apps from the PackageManager, restorable apps read from
 * per-app folders under the backup directory, and backup sets from the backup store) and hands
 * them to callers. A null cache means "not loaded". Loaders set the field to null first and assign
 * the finished list last. Readers such as loadApplications and getBackupSets poll
 * ShellExecutor.pause until the field is non-null, so some loader must run before or during a
 * read. Helpers that change the lists, remove backups, wipe data or kill processes build on these
 * loaders and on PackageManager and ActivityManager queries. Each list change also updates the
 * matching ListDisplaySettings flag.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tordatro.flemingtonblackwood.Activities.base.TabbedActivity;
import com.tordatro.flemingtonblackwood.BizLogic.backup.ListDisplaySettings;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AppIcon;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ApplicationBackups;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ListKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.SysAppBackup;
import com.tordatro.flemingtonblackwood.BizLogic.shell.ShellExecutor;
import com.tordatro.flemingtonblackwood.BizLogic.xml.BackupSetsDocument;
import com.tordatro.flemingtonblackwood.callbacks.Step;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.priviren.collections.Queries;

public final class AppRepository
{
   // local cache of application data  
   private static volatile ArrayList<AndroidApplication> installedApps = null;
   /**
    * Null until loadRestorable assigns it; set to an empty list when the backup directory is
    * missing, so waiting readers still return.
    */
   private static volatile ArrayList<AndroidApplication> restorableApps = null;
   /**
    * Null until loadBackupSets assigns it; set to an empty list when the backup directory is
    * missing.
    */
   private static volatile ArrayList<BackupSet> backupSets = null;

    /**
     * Maps the action to the list it reads: Backup checks Installed, Restore checks BackedUp, and
     * any other action checks Any, meaning both lists.
     */
    public static boolean needsRefresh(ActionKind action)
    {
        boolean result;

        switch (action)
        {
            case Backup:
                result = isStale(AppFilterMode.Installed);
                break;
            case Restore:
	        result = isStale(AppFilterMode.BackedUp);
                break;
            default:
                result = isStale(AppFilterMode.Any);
	        break;
        }

        return result;
    }

   /**
    * Installed and BackedUp each test one field; every other mode, Active included, is stale while
    * either field is still null.
    */
   public static boolean isStale(AppFilterMode mode)
   {
	boolean result = true; // default assumption

	switch (mode)
	{
    	    case Installed:
		result = (installedApps == null);
		break;
	    case BackedUp:
		result = (restorableApps == null);
		break;
	    default:
		result = ((restorableApps == null) || (installedApps == null));
		break;	
	}

	return result;
   }

    /**
     * Stores !isCurrent as the Applications flag for this action, then blocks in getApplications
     * until the list is ready.
     */
    public static ArrayList<AndroidApplication> fetchApplications(ActionKind action, boolean isCurrent)
    {
        ListDisplaySettings.setEnabled(ListKind.Applications, action, !isCurrent);
        return getApplications(action);
    }

    /**
     * Uses the same action-to-mode mapping as needsRefresh, so the list returned is the one
     * needsRefresh reports on.
     */
    public static ArrayList<AndroidApplication> getApplications(ActionKind action)
    {
        ArrayList<AndroidApplication> ret;

        switch (action)
        {
            case Backup:
                ret = loadApplications(AppFilterMode.Installed);
                break;
            case Restore:
                ret = loadApplications(AppFilterMode.BackedUp);
                break;
            default:
                ret = loadApplications(AppFilterMode.Any);
                break;
        }

        return ret;
    }

    // waits until the requested list has been loaded, then returns it
    public static ArrayList<AndroidApplication> loadApplications(AppFilterMode mode)
    {
        // Has no timeout: the loop ends only when a loader has assigned the field or fields this
        // mode needs.
        while (isStale(mode))
        {
            ShellExecutor.pause();
        }

        switch (mode)
        {
            // Breaks out to the final return of restorableApps.
            case BackedUp:
                break;
            case Installed:
                if (com.tordatro.flemingtonblackwood.BizLogic.backup.BackupManager.getScopeSettings().isHideSystemApps())
                {
                    try
                    {
                        return Queries.query(installedApps).where(new NonSystemFilter()).toArrayList();
                    }
                    catch (Exception e)
                    {
                        Logger.reportException(e, true);
                        break;
                    }
                }
                return installedApps;
            case Active:
                // Each recursive call waits on its own list before the two are merged.
                return ApplicationBackups.mergeApplicationLists(loadApplications(AppFilterMode.BackedUp), loadApplications(AppFilterMode.Installed));
            case Any:
                // The staleness loop above has already ensured that both fields are non-null.
                return ApplicationBackups.mergeApplicationLists(restorableApps, installedApps);
            default:
                // Any mode not listed here yields null.
                return null;
        }

        return restorableApps;
    }

    public static boolean isBackupSetsStale()
    {
        return (backupSets == null);
    }

    public static ArrayList<BackupSet> fetchBackupSets(ActionKind action, boolean isCurrent)
    {
        ListDisplaySettings.setEnabled(ListKind.BackupSets, action, !isCurrent);
        return getBackupSets();
    }

    // waits until the backup sets have been loaded, then returns them
    public static ArrayList<BackupSet> getBackupSets()
    {
        // Same unbounded poll as loadApplications, ending only when loadBackupSets or
        // setBackupSets assigns the field.
        while (isBackupSetsStale())
        {
            ShellExecutor.pause();
        }

        return backupSets;
    }

    public static String getBackupDirectory()
    {
        com.tordatro.flemingtonblackwood.BizLogic.backup.BackupManager config = AppHelper.getBackupManager();
        // A non-empty configured directory wins over the default path, and a trailing slash is
        // added so callers can append file names directly.
        return FileUtil.addTrailingSlash(!StringHelper.isEmpty(config.backupDir) ? config.backupDir : config.getDefaultBackupPath());
    }

    public static boolean isOnSdCard(AndroidApplication app)
    {
        // True only for an APK directory under the fixed asec mount prefix; an empty directory
        // gives false.
        return (!StringHelper.isEmpty(app.DirectoryApk) && app.DirectoryApk.startsWith("/mnt/asec/"));
    }

    private static boolean isProtectedApp(ApplicationInfo info)
    {
        // Only the package name is lower-cased before both comparisons. Packages that match are
        // left out of installedApps.
        return (info.packageName.toLowerCase().equals("android") ||
                info.packageName.toLowerCase().equals(AppHelper.getBackupManager().packageName));
    }

    /**
     * Returns true only when the backup directory exists.
     */
    public static boolean loadBackupSets(Context ctx)
    {
    	boolean result = false;

        if (AppHelper.backupDirExists(ctx))
        {
            // Nulling first makes getBackupSets callers wait until the new list is in place.
            backupSets = null;
            ListDisplaySettings.setEnabled(ListKind.BackupSets, ActionKind.Backup, true);

            ArrayList<BackupSet> ret = new ArrayList<BackupSet>();

            BackupSetsDocument bs = BackupSetManager.loadBackupStore();

            if (bs != null)
            {
                // A null store document leaves an empty list.
                ret = bs.BackupSets;
            }

            backupSets = ret;

        	result = true;
        }
        else // ensure proper state of vars from previous calls to this method
        {
            // An empty list, not null, lets waiting readers return even with no backup directory.
            backupSets = new ArrayList<BackupSet>();
            ListDisplaySettings.setEnabled(ListKind.BackupSets, ActionKind.Backup, false);
        }

    	return result;
    }

    /**
     * bsd is dereferenced in both branches. Replace takes its sets as they are; otherwise they are
     * merged with the current cache.
     */
    public static void setBackupSets(BackupSetsDocument bsd, boolean isReplace)
    {
        ListDisplaySettings.setEnabled(ListKind.BackupSets, ActionKind.Backup, true);

        if (isReplace)
        {
               backupSets = bsd.BackupSets;
        }
        else // get the union
        {
               backupSets = BackupSetManager.mergeBackupSets(backupSets, bsd.BackupSets);
        }
    }

    public static boolean refreshAll(Context ctx)
    {
        return refresh(ctx, AppFilterMode.Any);
    }

    /**
     * BackedUp loads only the restorable list, Any loads both, and Installed or Active load only
     * the installed list. The result ANDs both flags, and a flag stays false for a list that was
     * not requested.
     */
    public static boolean refresh(Context ctx, AppFilterMode mode)
    {
        boolean restorableLoaded = false;
        boolean installedLoaded = false;

        if ((mode == AppFilterMode.Any) ||
            (mode == AppFilterMode.BackedUp))
        {
            // Runs before loadInstalled because loadInstalled's syncFromList waits on
            // restorableApps.
            restorableLoaded = loadRestorable(ctx);
        } 

        if (mode != AppFilterMode.BackedUp)
        {  
            installedLoaded = loadInstalled(ctx);
        }
 
        return (restorableLoaded && installedLoaded);
    }

    /**
     * Always returns true. The field is nulled first so that readers wait while the scan runs.
     */
    private static boolean loadInstalled(Context ctx)
    {
        installedApps = null;
        ListDisplaySettings.setEnabled(ListKind.Applications, ActionKind.Backup, true);

        PackageManager pm = AppHelper.getPackageManager();
        ArrayList<AndroidApplication> ret = new ArrayList<AndroidApplication>();
        List<ApplicationInfo> list = pm.getInstalledApplications(PackageManager.GET_ACTIVITIES); 

        for (ApplicationInfo info : list)
        {
            if(!isProtectedApp(info))
            {
                AndroidApplication app = toEntity(info);

                if (app != null)
                {
                    // Copies any backup dates and BakApk from the restorable entry with the same
                    // package onto the new entity. This blocks until restorableApps is loaded.
                    ret.add(syncFromList(app, AppFilterMode.BackedUp));
                }
            } // end if
        } // end foreach

        // Default system-app entries are appended after the scan and skip the protected-package
        // check.
        ret.addAll(SysAppBackup.getDefaultApps());
        installedApps = ret;
        return true;
    }

    private static boolean loadRestorable(Context ctx)
    {
        boolean result = false;

        if (AppHelper.backupDirExists(ctx))
        {
            // Nulling first makes readers wait until the rebuilt list is assigned.
            restorableApps = null;
            ListDisplaySettings.setEnabled(ListKind.Applications, ActionKind.Restore, true);
            ArrayList<AndroidApplication> ret = new ArrayList<AndroidApplication>();
            File backupDir = new File(getBackupDirectory());

            // iterate through uncompressed app directories
            for (File appDir : backupDir.listFiles())
            {
   	        // Plain files at the top of the backup directory are ignored; only per-app subfolders
   	        // are read.
   	        if (appDir.isDirectory())
                { 
                    File bak = null;

                    try
                    { 	
                        // Only the first file that passes FileNameFilter is used. A query failure
                        // is logged as non-fatal and that folder is skipped.
                        bak = Queries.query(appDir.listFiles(new FileNameFilter())).firstOrDefault();
                    }
                    catch (Exception e)
                    {
                           Logger.reportException(e, false);
                    }

                    if ((bak != null) && bak.exists())
                    {	
                    	// readBackup returns null on a bad archive, so the folder adds nothing.
                    	AndroidApplication app = readBackup(bak);

                        if (app != null)
                        {
                    		ret.add(app);
                        }
                    }
                }
            }

            restorableApps = ret;
            result = true;
        }
        else
        {
            // Empty list rather than null, so waiting readers do not block.
            restorableApps = new ArrayList<AndroidApplication>();
            ListDisplaySettings.setEnabled(ListKind.Applications, ActionKind.Restore, false);
        }

        return result;
    }

    /**
     * Deserializes the first zip entry as an AndroidApplication. A RuntimeException is logged as a
     * warning with the path and message, and null is returned.
     */
    public static AndroidApplication readBackup(File file)
    {
        AndroidApplication ret = null;

        try
        {
            ret = (AndroidApplication)Serializer.deserialize(ZipUtils.readFirstEntry(file.getAbsolutePath()), AndroidApplication.class);
        }
        catch (RuntimeException e)
        {
            Logger.logWarning(String.format("Error unzipping %1$s - %2$s", file.getAbsolutePath(), e.getMessage()));
        }

        return ret;
    }

    public static void writeBackup(AndroidApplication abak, File path)
    {
        // The target is the folder path, with a trailing slash, plus
        // BackupManager.defaultDatFileName(); the serialized app becomes the zip's content.
        ZipUtils.zipBytes(Serializer.serialize(abak), String.format("%1$s%2$s", FileUtil.addTrailingSlash(path.getAbsolutePath()), BackupManager.defaultDatFileName()), true);
    }

    public static void clearCache()
    {
            // All three caches are nulled before the directory is deleted, so readers wait through
            // the delete and the reload.
            backupSets = null;
            installedApps = null;
            restorableApps = null;
            FileUtil.deleteDirectory(getBackupDirectory(), true);
        
            // reload the lists
	    loadBackupSets(null);
            // Both reloads get a null Context, which is passed on to backupDirExists.
            refreshAll(null);
    }

    // removes the backup files of an app and unlinks it from the backup/restore lists
    public static void removeBackup(AndroidApplication abak)
    {
        // clear backup dir
        FileUtil.deleteDirectory(ApplicationBackups.getAppDirectory(abak), false);

        // Runs after the files are gone, so the cached lists follow the disk.
        unlinkBackup(abak);

    }

    // deletes the data of an app; the cached lists are left untouched
    public static void wipeAppData(AndroidApplication app)
    {
    	// ensure we aren't about to delete anything that is running!
    	if (isInstalled(app)) stopProcesses(app); 

    	// clear the app's data directory
    	BackupManager.clearDirectory(app.DirectoryData, true);

    	// also clear up any lingering data or internal paths
    	FileUtil.deleteDirectory(BackupManager.androidDataPath(app), true); 
    	// Both the Android data path and the sdcard data path for the package are deleted
    	// recursively.
    	FileUtil.deleteDirectory(BackupManager.sdcardDataPath(app), true);
    }

    /**
     * The null branch drops the app from both lists. The other branch clears its backup dates and
     * BakApk on the passed object and removes it only from the restorable list.
     */
    private static void unlinkBackup(AndroidApplication app)
    {
        if (findInstalled(app) == null)
        {
             // remove from all lists not just restorable list!
             removeFromList(app, AppFilterMode.Any);
        }
        else // just clear the backup fields
        {
             app.DateOfBackup = null;
             app.DateOfRestore = null;
             app.BakApk = null;
             removeFromList(app, AppFilterMode.BackedUp);
        }
    }

    public static void removeIfUninstalled(AndroidApplication app)
    {
        // isInstalled asks PackageManager directly, not the cache.
        if (!isInstalled(app))
        {
            removeFromList(app, AppFilterMode.Installed);
        }
    }


    public static void uninstall(TabbedActivity act, AndroidApplication ainfo, Step cb)
    {
        // uninstall app
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse(String.format("package:%1$s", ainfo.PackageName)));
        // Starts the system uninstall screen through ACTION_DELETE with a package: URI and request
        // code 0; cb goes to the activity with the request. Nothing here changes the cached lists.
        act.startSubActivityForResult(intent, 0, cb);
    }

    /**
     * For Installed or BackedUp, arr is the cached list returned by loadApplications, which blocks
     * until it loads. For Any, both single-list calls run, and arr stays a new empty list, so the
     * check below is false.
     */
    private static void removeFromList (AndroidApplication app, AppFilterMode mode)
    {
        ArrayList<AndroidApplication> arr = new ArrayList<AndroidApplication>();

        switch (mode)
        {
            case Installed:
                arr = loadApplications(AppFilterMode.Installed);
                break;
            case BackedUp:
                arr = loadApplications(AppFilterMode.BackedUp);
                break;
            default:
                removeFromList(app, AppFilterMode.BackedUp);
                removeFromList(app, AppFilterMode.Installed);
                break;
        }

        // only remove if an app with the same package is in the list
        if (Queries.query(arr).any(new PackageNameFilter(app)))
        {
            arr.remove(app);

            switch(mode)
            {
                case Installed:
                      ListDisplaySettings.setEnabled(ListKind.Applications, ActionKind.Backup, true);
                      break;
                case BackedUp:
                      ListDisplaySettings.setEnabled(ListKind.Applications, ActionKind.Restore, true); 
                      break;
            }
        }
    }

    /**
     * Each single mode first removes the app, then appends it, so a repeated add leaves one entry.
     * Any repeats this for both lists.
     */
    public static void addToList(AndroidApplication abak, AppFilterMode mode)
    {
        switch (mode)
        {
            case BackedUp:
            {
             	  removeFromList(abak, AppFilterMode.BackedUp);
            	  // make sure restorableApps is a valid data structure before adding to it
                    loadApplications(AppFilterMode.BackedUp).add(abak);
                    ListDisplaySettings.setEnabled(ListKind.Applications, ActionKind.Restore, true);
                  break;
            }
            case Installed:
            {
            	removeFromList(abak, AppFilterMode.Installed);
            	// make sure installedApps is a valid data struc before adding to it
                loadApplications(AppFilterMode.Installed).add(abak);
                ListDisplaySettings.setEnabled(ListKind.Applications, ActionKind.Backup, true);
                break;
            }
            default: // always guarantee no dup!
                 addToList(abak, AppFilterMode.BackedUp);
                 addToList(abak, AppFilterMode.Installed);
                 break;
        }
    }

    public static AndroidApplication findInstalled(AndroidApplication abak)
    {
        // Builds a fresh entity from PackageManager by package name and copies its Installed
        // fields onto abak. copyFields returns abak whether or not a package was found.
        return copyFields(findByPackage(abak.PackageName), abak, AppFilterMode.Installed);
    }

    /**
     * Waits for the list that mode names. Any lookup exception is swallowed and ato is returned unchanged.
     */
    private static AndroidApplication syncFromList(AndroidApplication ato, AppFilterMode mode)
    {
        AndroidApplication found = null;

        // waits until the list is loaded
    	try
    	{
            // Matches on package name. If the lookup throws, found stays null and ato comes back
            // unchanged.
            found = Queries.query(loadApplications(mode)).firstOrDefault(new PackageNameMatcher(ato));
    	}
    	catch (Exception e) { }

    	return (found != null) ? copyFields(found, ato, mode) : ato;
    }

    /**
     * Mutates and returns ato. Name, UID, GIDs, package, version and both system flags are always
     * copied. BackedUp adds the backup dates and BakApk, Installed adds the APK and data
     * directories, and any other mode throws. A null afrom leaves ato as it was.
     */
    private static AndroidApplication copyFields(AndroidApplication afrom, AndroidApplication ato, AppFilterMode mode)
    {
        if (afrom != null)
        {
            ato.Name = afrom.Name;
            ato.UID = afrom.UID;
            ato.GIDs = afrom.GIDs;
            ato.PackageName = afrom.PackageName;
            ato.Version = afrom.Version;
            ato.IsSystem = afrom.IsSystem;
            ato.IsApplicationDefined = afrom.IsApplicationDefined;

            switch (mode)
            {
                case BackedUp:
                {
                    ato.DateOfBackup = afrom.DateOfBackup;
                    ato.DateOfRestore = afrom.DateOfRestore;
                    ato.BakApk = afrom.BakApk;
                    break;
                }
                case Installed:
                {
                    ato.DirectoryApk = afrom.DirectoryApk;
                    ato.DirectoryData = afrom.DirectoryData;
                    break;
                }
                default:
                {
                    throw new RuntimeException(String.format("SyncApp sourceApplicationType not defined: %1$s", mode));
                }
            }

            // The icon bitmap is copied last, after the mode check has passed.
            AppIcon.CopyBitmap(afrom.AppIcon, ato.AppIcon);
        }

        return ato;
    }

    private static AndroidApplication findByPackage(String packageName)
    {
        return toEntity(getApplicationInfo(packageName));
    }


    /**
     * Returns null when info is null or getPackageInfo fails.
     */
    private static AndroidApplication toEntity(ApplicationInfo info)
    {
        AndroidApplication ret = null;

        if (info != null)
        {
            // Bit test on flags: FLAG_SYSTEM set gives true regardless of other bits.
            boolean isSystemFlag = ((info.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM);
            // A package under the android. or com.android. prefixes counts as system even without
            // the flag.
            boolean isSystemApp = (info.packageName.startsWith("android.") || info.packageName.startsWith("com.android."));
            PackageInfo packageInfo = getPackageInfo(info.packageName);

            if (packageInfo != null)
            {
                ret = new AndroidApplication(info.packageName);
                ret.Name = AppHelper.getPackageManager().getApplicationLabel(info).toString();
                ret.UID = info.uid;

                String gids = "";
                try
                {
                    int[] gidArr = AppHelper.getPackageManager().getPackageGids(info.packageName);

                    if (gidArr != null)
                    {
                        // Joins the gids with commas, so {1015, 3003} becomes "1015,3003". If
                        // getPackageGids throws, GIDs is left unset.
                        for (int i : gidArr)
                        {
                            if (gids.length() > 0)
                                gids = gids + ",";

                            gids = gids + i;
                        }
                    }

                    ret.GIDs = gids;
                }
                catch (PackageManager.NameNotFoundException e) { }

                ret.PackageName = info.packageName;
                ret.IsSystem = (isSystemFlag || isSystemApp);
                ret.Version = packageInfo.versionName;
                ret.DirectoryData = info.dataDir;
                ret.DirectoryApk = info.sourceDir;
            }
        }

       return ret;
    }

    private static ApplicationInfo getApplicationInfo(String packageName)
    {
        ApplicationInfo ret = null;

        try
        {
            // Flags 0 requests no extra data. An unknown package prints the stack trace and
            // returns null.
            ret = AppHelper.getPackageManager().getApplicationInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return ret;
    }
    private static PackageInfo getPackageInfo(String packageName)
    {
        PackageInfo ret = null;

        try
        {
            // An unknown package prints the stack trace and returns null instead of throwing.
            ret = AppHelper.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * True unless PackageManager throws NameNotFoundException or returns null for the package.
     */
    public static boolean isInstalled (AndroidApplication app)
    {
        boolean result = true;

        try
        {
            PackageInfo info = AppHelper.getPackageManager().getPackageInfo(app.PackageName, PackageManager.GET_ACTIVITIES);

            if (info != null) // package exists
            { }
            else // package does not exist
                result = false;
        }
        catch (PackageManager.NameNotFoundException e) { result = false; }

        return result;
    }

    public static boolean hasBackup(final AndroidApplication abak)
    {
        // Blocks until restorableApps is loaded, then tests entries with PackageNameReverseFilter.
        return Queries.query(loadApplications(AppFilterMode.BackedUp)).any(new PackageNameReverseFilter(abak));
    }

    /**
     * An app that is not installed returns true without any kill attempt.
     */
    public static boolean stopProcesses(AndroidApplication ainfo)
    {
        boolean result = true;

        if (isInstalled(ainfo))
        {
            result = killProcesses(ainfo.PackageName);
        }

        return result;
    }

    /**
     * Returns false only when su is not working. With su, it returns true even if no process was
     * found or a command failed.
     */
    public static boolean killProcesses(String packageName)
    {
        boolean result = false;

        if (AppHelper.rootChecker.isSuWorking())
        {
             ArrayList<String> cmds = new ArrayList<String>();

            // kill main process
            ActivityManager.RunningAppProcessInfo ri = findRunningProcess(packageName);

            if (ri != null)
            {
                // killall targets the main process by its name; every running service with the
                // same uid is then killed by pid.
                cmds.add(String.format("killall %1$s", ri.processName));

                // additionally kill child processes (if running)
                for(ActivityManager.RunningServiceInfo si : getRunningServicesOfUid(ri.uid))
                {
                     if (si != null)
                     {
                          cmds.add(String.format("kill %1$s", si.pid));
                     }
                }
            }
            if (cmds.size() > 0)
            {
                ShellExecutor.run(cmds, true, null);
                // Waits for the queued commands, so the processes are already signalled when the
                // method returns.
                ShellExecutor.waitForCommands();
            }

            // if execution reaches here it is ok
            result = true;
        }

        return result;
    }

    private static ActivityManager.RunningAppProcessInfo findRunningProcess(String packageName)
    {
        ActivityManager.RunningAppProcessInfo ret = null;

        for ( ActivityManager.RunningAppProcessInfo procInfo : AppHelper.getActivityManager().getRunningAppProcesses())
        {
            // Only a process whose name equals the package exactly is found, and the first match
            // wins.
            if (procInfo.processName.equals(packageName))
            {
              ret = procInfo;
              break;
            }
        }

        return ret;
    }

    private static ArrayList<ActivityManager.RunningServiceInfo> getRunningServicesOfUid(int uid)
    {
             ArrayList<ActivityManager.RunningServiceInfo> ret = new ArrayList<ActivityManager.RunningServiceInfo>();

             // Asks ActivityManager for at most 1000 running services.
             for(ActivityManager.RunningServiceInfo si : AppHelper.getActivityManager().getRunningServices(1000))
             {
                  if (si.uid == uid)
                  {
                      ret.add(si);
                  }
             }

             return ret;
    }

    public static String getFreeLimitMessage()
    {
        // %1$s is the line separator, %2$s the app name argument, and %3$s the day limit of 5.
        return String.format("%2$s Free limits the backup of Calls/SMS to: %3$s days ONLY!%1$s%1$sUpgrade to %2$s Pro for unlimited backups of Calls/SMS%1$s%1$sVisit the Play Store to Go Pro!", StringHelper.LINE_SEPARATOR, "Flash-bak", 5);
    }

    public static String getFeatureList()
    {
        // Each %1$s places a line separator between entries.
        return String.format("Without root:%1$s • Bak/Restore free apps%1$s • Uninstall apps%1$s%1$sWith root:%1$s • Bak/Restore any app%1$s • Bak/Restore app data%1$s • Batch restore apps%1$s • Wipe app data", StringHelper.LINE_SEPARATOR);
    }
}
