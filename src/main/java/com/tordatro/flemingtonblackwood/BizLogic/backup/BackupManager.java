/*
 * Collects this app's package, storage and default SMS details when constructed, and keeps the
 * current backup directory both in backupDir and in ScopeSettings. setLocation is the entry point
 * for changing that directory: it either calls moveBackupData directly or, when asked to confirm,
 * shows a dialog whose listener classes call back into applyLocation. moveBackupData checks that
 * the target can hold a new file and saves it. If the stored location changed, it starts a
 * ListenedTask that runs MoveDataCallback and then MoveCompleteCallback. The StateHolder enabled
 * flag marks a dialog as open: it is set before showing and cleared by applyLocation or the cancel
 * listeners.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Telephony;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.FileUtil;
import com.tordatro.flemingtonblackwood.BizLogic.apps.Logger;
import com.tordatro.flemingtonblackwood.BizLogic.apps.StateHolder;
import com.tordatro.flemingtonblackwood.BizLogic.apps.StringHelper;
import com.tordatro.flemingtonblackwood.BizLogic.base.ListenerHolder;
import com.tordatro.flemingtonblackwood.BizLogic.config.settings.ScopeSettings;
import com.tordatro.flemingtonblackwood.R;
import com.tordatro.flemingtonblackwood.callbacks.Step;
import com.tordatro.flemingtonblackwood.tasks2.ListenedTask;

import java.io.File;

/**
 * <h3>Overview</h3>
 * <p>
 * Manages interaction with backup data.
 * </p>
 *
 */

public class BackupManager extends ListenerHolder {
    public Activity activity;
	public String apkPath;
	public int appUid;
	public int[] appGids;
	public String packageName;
	public String dataPath;
	public String dataDirectoryPath;
	public String rootPath;
	public boolean storageAvailable;
	public boolean storageWritable;
	public String storageState;
	public String externalStoragePath;
	public String filesPath;
	public String cachePath;
	public String backupDir;
	public PackageInfo ownPackageInfo;
    public PackageInfo defaultSmsInfo;
	public PackageInfo playStoreInfo;
	public PackageInfo smsInfo;
	private double cachedSize = -1;
	/**
	 * -1 means the root total has not been measured yet.
	 */
	private double cachedRootSize = -1;

	public BackupManager(final Activity activity, final boolean initializeBackupLocation) {
		this.activity = activity;
		try {
			// The name is lowercased before the lookup and reused for getPackageGids. If a lookup
			// throws, the empty catch skips the remaining assignments, so those fields keep null
			// or 0.
			packageName = this.activity.getPackageName().toLowerCase();
			ownPackageInfo = AppHelper.getPackageManager().getPackageInfo(
					packageName,
					0);
			apkPath = ownPackageInfo.applicationInfo.sourceDir;
			dataPath = ownPackageInfo.applicationInfo.dataDir;
			appUid = ownPackageInfo.applicationInfo.uid;
			appGids = AppHelper.getPackageManager()
					.getPackageGids(packageName);
		} catch (PackageManager.NameNotFoundException e) {

		}

		// playStoreInfo is null when that package is not installed, so readers must check it.
		try {
			playStoreInfo = AppHelper.getPackageManager().getPackageInfo(
					"com.android.vending",
					0);
		} catch (PackageManager.NameNotFoundException e) {
			playStoreInfo = null;
		}

		filesPath = this.activity.getFilesDir().getAbsolutePath();
		cachePath = this.activity.getCacheDir().getAbsolutePath();
		externalStoragePath = Environment.getExternalStorageDirectory().getPath();
		storageState = Environment.getExternalStorageState();
		dataDirectoryPath = Environment.getDataDirectory().getPath();
		rootPath = Environment.getRootDirectory().getPath();

		// A mounted volume gives available and writable, a read-only mount gives available only,
		// and any other state leaves both false. getDefaultBackupPath needs both to be true.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			storageAvailable = true;
			storageWritable = true;
		} else if (storageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			storageAvailable = true;
			storageWritable = false;
		} else {
			storageAvailable = false;
			storageWritable = false;
		}

		// Without this, backupDir stays null until setLocation runs, so getBackupSize and
		// getBackupSpace return 0.
		if(initializeBackupLocation) {
			initBackupLocation();
		}

        // Runs after the location setup, whether or not initializeBackupLocation was set.
        refreshDefaultSms();
	}

	/**
	 * Determines the default SMS package name, if the user is running KitKat.
	 *
	 */
	private void refreshDefaultSms() {
		if (AppHelper.isSdkVersion(Build.VERSION_CODES.KITKAT, true)) {
			updateDefaultSmsPackage();
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void updateDefaultSmsPackage() {
		try {
			// An empty result leaves defaultSmsInfo and smsInfo as they were.
			String smsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);

			if (!StringHelper.isEmpty(smsPackageName)) {
				defaultSmsInfo = AppHelper.getPackageManager()
					.getPackageInfo(smsPackageName, 0);

				// smsInfo is reloaded when it was never set or when the default SMS app is another
				// package. If this app is the default and smsInfo is already set, smsInfo keeps
				// its earlier value.
				if (smsInfo == null || !ownPackageInfo.packageName.equals(smsPackageName)) {
					smsInfo = AppHelper.getPackageManager()
						.getPackageInfo(smsPackageName, 0);
				}
				else if (
					!smsInfo.packageName.equals(smsPackageName) &&
					!ownPackageInfo.packageName.equals(smsPackageName)) {
					smsInfo = AppHelper.getPackageManager()
						.getPackageInfo(smsPackageName, 0);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup is only logged; the fields keep whatever they held before the throw.
			Logger.logWarning(e.getMessage());
		}
	}

	private ScopeSettings createScopeSettings() {
		return new ScopeSettings(activity);
	}

	/**
	 * Static, so it goes through the manager that AppHelper returns and builds a new ScopeSettings
	 * on every call.
	 */
	public static ScopeSettings getScopeSettings() {
		return AppHelper.getBackupManager()
				.createScopeSettings();
	}

	private void initBackupLocation() {
		ScopeSettings scopeSettings = createScopeSettings();

		// The saved location wins if non-empty, else the default path. The two-argument overload
		// means no dialog and no move of old data.
		setLocation(
				this.activity,
				!StringHelper.isEmpty(scopeSettings.getBackupLocation()) ?
						scopeSettings.getBackupLocation() :
						getDefaultBackupPath());
	}

	public String getDefaultBackupPath() {
		// Example: if addTrailingSlash yields "/sdcard/", the result is "/sdcard/Flash-bak". If
		// storage is not both available and writable, the app's own data directory is used.
		return storageAvailable && storageWritable ?
				String.format(
						"%1$s%2$s",
						FileUtil.addTrailingSlash(externalStoragePath),
						"Flash-bak") :
				dataPath;
	}

	public void setLocation(final Context context, final String location) {
		setLocation(context, location, false, false, null);
	}

	public void setLocation(
			final Context context,
			final String location,
			final boolean confirmIfNotEmpty,
			final boolean refreshAppView,
			final Step callback) {
		// A location equal to backupDir does nothing and the callback is not run. This check is
		// case-sensitive, while moveBackupData compares case-insensitively.
		if (!location.equals(backupDir)) {
			File backupDirectory = new File(location);
			boolean exists = backupDirectory.exists() && backupDirectory.isDirectory();

			// The dialog is offered only when a backup directory is already set; a first
			// assignment goes straight to moveBackupData.
			if (confirmIfNotEmpty && !StringHelper.isEmpty(backupDir)) {
				// If the flag is already set, a dialog is open, so this call returns without any
				// effect.
				if (!StateHolder.getEnabled()) {
					AlertDialog.Builder alert = new AlertDialog.Builder(context);

					if (exists) {
						alert.setIcon(R.drawable.ic_menu_info_details);
						alert.setTitle("Backup/Restore Location");
						alert.setMessage(String.format(
								"Move backup data to '%1$s'?",
								location));
					} else {
						alert.setIcon(R.drawable.ic_menu_info_details);
						alert.setTitle("Create Backup/Restore Location");
						alert.setMessage(String.format(
								"Move backup data to new folder?" +
										"%1$s" +
										"'%2$s'",
										StringHelper.LINE_SEPARATOR,
										location));
					}

					// Yes moves old data and No switches without moving, both through
					// applyLocation. Cancel and the back action only clear the flag, so backupDir
					// is unchanged. The dialog path ignores refreshAppView, because applyLocation
					// passes true.
					alert.setPositiveButton("Yes", new MoveConfirmListener(this, context, location, callback));
					alert.setNeutralButton("No", new SkipMoveListener(this, context, location, callback));
					alert.setNegativeButton("Cancel", new CancelClickListener(this));
					alert.setOnCancelListener(new CancelDismissListener(this));
					alert.setCancelable(true);
					// Set before show, so a repeated call while the dialog is up is ignored.
					StateHolder.setEnabled(true);
					alert.create()
							.show();
				}
			} else {
				// The direct path never moves data from the old location.
				moveBackupData(
						context,
						location,
						false,
						refreshAppView,
						callback);
			}
		}
	}

	final void applyLocation(
			final Context context,
			final String location, final boolean move,
			final Step callback) {
		// The flag is cleared only after moveBackupData returns.
		moveBackupData(context, location, move, true, callback);
		StateHolder.setEnabled(false);
	}

	private void moveBackupData(
			final Context context,
			final String location,
			final boolean moveSource,
			final boolean refreshAppView,
			final Step callback) {
		boolean success = false;
		try {
			File target = new File(location);
			boolean exists = target.exists();

			// The mkdirs result is not checked; the exists() test below decides whether to
			// continue.
			if (!exists) {
				File directory = new File(location);
				directory.mkdirs();
			}

			// Check that the location is writable by creating and removing a temporary file
			if (target.exists()) {
				// createNewFile returns false if the probe file already exists, so a leftover
				// probe file makes the location fail the check.
				File test = new File(String.format(
					"%1$s.tordatro.tmp", 
					FileUtil.addTrailingSlash(location)));
				success = test.createNewFile() && test.delete();
			}
		} catch (Exception e) {
			// Any exception leaves success false, so neither the setting nor backupDir changes.
			Logger.reportException(e, false);
		}

		if (success) {
			ScopeSettings scopeSettings = createScopeSettings();
			// Read before setBackupLocation overwrites it, because it is the source of any move.
			String previousLocation = scopeSettings.getBackupLocation();
			scopeSettings.setBackupLocation(location);
			backupDir = location;

			// Old data is handled only when a previous location exists and differs ignoring case.
			// Otherwise no task starts and the callback is never invoked.
			if (!StringHelper.isEmpty(previousLocation) && !location.toLowerCase()
					.equals(previousLocation.toLowerCase())) {
				// Checked now, before the task starts; both callbacks use this snapshot.
				boolean sourceExists = new File(previousLocation).exists();

				new ListenedTask(context, "Changing Backup location...", true)
						.setListener(
								new MoveDataCallback(
										this,
										moveSource,
										sourceExists,
										previousLocation,
										location))
						.setSuccessCallback(
								new MoveCompleteCallback(
										this,
										moveSource,
										sourceExists,
										refreshAppView,
										context,
										callback))
						.execute();
			}
		}
	}

	/**
	 * Returns 0 when backupDir is unset or missing, otherwise the FileUtil.directorySize total.
	 */
	public double getBackupSize() {
		double value = 0;

		if (!StringHelper.isEmpty(backupDir)) {
			File file = new File(backupDir);

			if (file.exists()) {
				value = FileUtil.directorySize(file);
			}
		}

		return value;
	}

	public double getBackupSpace() {
		double value = 0;

		if (!StringHelper.isEmpty(backupDir)) {
			// Unlike getBackupSize, this does not check that the directory exists.
			value = FileUtil.getAvailableBytes(backupDir);
		}

		return value;
	}

	/**
	 * Caches the total byte count of rootPath on first call and never
	 * refreshes it.
	 */
	public double getRootTotalSpace() {
		if (cachedRootSize < 0) {
			cachedRootSize = FileUtil.getTotalBytes(rootPath);
		}

		return cachedRootSize;
	}

	public double getRootSpace() {
		// Not cached, so each call queries the current free bytes.
		return FileUtil.getAvailableBytes(rootPath);
	}
}
