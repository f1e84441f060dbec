/*
 * Holds process-wide static handles to the backup manager, package manager, activity manager and
 * root checker, and routes backup and restore flows through checks that may stop for a dialog.
 * initialize must run first: it creates the root checker, logs whether su works, then fills the
 * managers once. Most other methods dereference getBackupManager() and throw a
 * NullPointerException before that. The free-space check and the free-edition warning both answer
 * through callbacks, either at once or when a dialog button is pressed, so callers continue from
 * the callback rather than from the return. The warning's proceed step may then switch the default
 * SMS app on KitKat and later before continuing.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tordatro.flemingtonblackwood.BizLogic.backup.BackupManager;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ApplicationBackups;
import com.tordatro.flemingtonblackwood.BizLogic.shell.RootChecker;
import com.tordatro.flemingtonblackwood.BizLogic.shell.ShellExecutor;
import com.tordatro.flemingtonblackwood.BizLogic.events.EventLogger;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemAction;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemType;
import com.tordatro.flemingtonblackwood.BizLogic.events.OpResult;
import com.tordatro.flemingtonblackwood.BizLogic.config.BuildInfo;
import com.tordatro.flemingtonblackwood.BizLogic.config.Edition;
import com.tordatro.flemingtonblackwood.R;
import com.tordatro.flemingtonblackwood.results.FilterResult;
import com.tordatro.flemingtonblackwood.results.ItemListResult;
import com.tordatro.flemingtonblackwood.results.ValueResult;
import com.tordatro.flemingtonblackwood.callbacks.ForwardingStep;
import com.tordatro.flemingtonblackwood.callbacks.ResultCallback;
import com.tordatro.flemingtonblackwood.callbacks.Step;
import com.tordatro.flemingtonblackwood.tasks2.ListenedTask;

import java.io.File;

import org.priviren.collections.Queries;

public final class AppHelper {

	/**
	 * Shared by every caller in the process; initManagers sets each one only while it is null, and
	 * nothing here clears them.
	 */
	private static BackupManager backupManager = null;
	/**
	 * Public and created lazily; checkRootPermission keeps any instance already present, including
	 * one assigned from outside.
	 */
	public static RootChecker rootChecker = null;
	private static ActivityManager activityManager = null;
	private static PackageManager packageManager = null;

	/**
	 * The root check runs on every call, so repeated calls log the root event again unless quiet
	 * is true, while the managers from the first call are kept.
	 */
	public static void initialize(Activity activity, boolean quiet) {
		checkRootPermission(activity, quiet);
		initManagers(activity, quiet);
	}

	/**
	 * The Success or Fail event is logged only when quiet is false; initialize does not use the
	 * returned value.
	 */
	private static boolean checkRootPermission(Activity activity, boolean quiet) {
		if (rootChecker == null){
			rootChecker = new RootChecker();
		}

		boolean rootEnabled = rootChecker.isSuWorking();
		if (!quiet) {
			EventLogger.logEvent(activity, ItemType.TordaTroApplication, ItemAction.RootPermission, rootEnabled ? OpResult.Success : OpResult.Fail, 0L);
		}

		return rootEnabled;
	}

	/**
	 * Each manager is created only when null, so the activity passed on the first call is the one
	 * the managers are built from.
	 */
	private static void initManagers(Activity activity, boolean quiet) {
		if (packageManager == null) {
			packageManager = activity.getPackageManager();
		}
		if (activityManager == null) {
			activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		}
		if (backupManager == null) {
			backupManager = new BackupManager(activity, true);
		}
	}

	/**
	 * True only once all three managers exist; the root checker is not part of this test.
	 */
	public static boolean isInitialized() {
		return backupManager != null && packageManager != null && activityManager != null;
	}

	// Debug mode is always off.
	public static boolean isDebugMode() {
		return false;
	}

	public static BackupManager getBackupManager(){
		return backupManager;
	}

	public static PackageManager getPackageManager() {
		return packageManager;
	}

	public static ActivityManager getActivityManager() {
		return activityManager;
	}

	/**
	 * Goes through the backup manager, so it throws a NullPointerException if called before
	 * initialize.
	 */
	public static Activity getActivity(){
		return getBackupManager().activity;
	}

	public static boolean backupDirExists(Context context){
		// A null or empty backupDir gives false without touching the file system; otherwise the
		// path must exist and be a directory, so a regular file with that name also gives false.
		if (!StringHelper.isEmpty(getBackupManager().backupDir)) {
			File dir = new File(getBackupManager().backupDir);

			return dir.exists() && dir.isDirectory();
		}

		return false;
	}

	public static String getDefaultBackupPath(){
		return getBackupManager().getDefaultBackupPath();
	}

	/**
	 * Returns the ".tordatro" path under the app directory whether or not it exists. The directory
	 * is created through the shell only when it is missing and prepare is true.
	 */
	public static String prepareBackupPath(AndroidApplication app, boolean prepare) {
		String appPath = ApplicationBackups.getAppDirectory(app);
		// The two format arguments are joined with nothing between them, so any separator has to
		// come from FileUtil.addTrailingSlash.
		String tordatroPath = String.format("%1$s%2$s", FileUtil.addTrailingSlash(appPath), ".tordatro");

		if (!(new File(tordatroPath)).exists() && prepare){
			// The commands run in order in one shell call: cd moves into the quoted app directory
			// first, so the relative name used by mkdir and the last chmod resolves inside it.
			String[] commands = new String[] {
					String.format("cd %1$s", quoteShellArg(appPath)),
					String.format("chmod -R 777 %1$s", quoteShellArg(appPath)),
					String.format("mkdir %1$s", ".tordatro"),
					String.format("chmod 777 %1$s", ".tordatro")};

			ShellExecutor.run(commands, true, null);
		}

		return tordatroPath;
	}

	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
	 * quote, reopen), so the shell sees one word: ab'c becomes 'ab'\''c'.
	 */
	private static String quoteShellArg(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	public static void rateApp(Context context, boolean viaMarket) {
		// Points the store at the running package's own listing.
		openPlayStore(context, viaMarket, context.getPackageName());
	}

	/**
	 * When viaMarket is true the market URI is tried first; if starting it throws, for example
	 * with ActivityNotFoundException when no app handles it, the https page is opened instead. The
	 * https attempt is not wrapped, so a failure there reaches the caller.
	 */
	public static void openPlayStore(Context context, boolean viaMarket, String packageName) {
		boolean opened = false;
		if (viaMarket) {
			try {
				Intent intent=new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(String.format("%1$s%2$s", "market://details?id=", packageName)));
				context.startActivity(intent);
				opened = true;
			} catch (Exception ex) {
				opened = false;
			}
		}

		if (!opened) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(String.format("%1$s%2$s", "https://play.google.com/store/apps/details?id=", packageName)));
			context.startActivity(intent);
		}

		// Logged as Success on either path, because reaching this line means one startActivity
		// call returned without throwing.
		EventLogger.logEvent(context, ItemType.GooglePlay, ItemAction.Redirect, OpResult.Success, 0L);
	}

	public static ListenedTask newDialog(String message, boolean indeterminate) {
		return new ListenedTask(getActivity(), message, indeterminate);
	}

	/**
	 * Delivers ValueResult(false, null) at once when there is enough room or no path applies;
	 * otherwise the result arrives later from whichever dialog button is pressed.
	 */
	public static void checkFreeSpace(final Context context, ActionKind actionKind, final ResultCallback callback) {
		// Stays empty for any ActionKind other than Backup and Restore, which then skips the check
		// and proceeds.
		String rootPath = "";
		switch(actionKind){
			case Backup:
				rootPath = AppRepository.getBackupDirectory();
				break;
			case Restore:
				rootPath = getBackupManager().rootPath;
				break;
		}

		if (!StringHelper.isEmpty(rootPath)) {
			double bytesAvailable = FileUtil.getAvailableBytes(rootPath);
			// The setting is in megabytes: a setting of 50 gives 50 × 1048576 = 52428800 bytes,
			// and exactly that many free bytes still raises the alert because the test is strictly
			// greater.
			if (bytesAvailable > getBackupManager().getScopeSettings().getMinAvailableSpaceWarning() * 1048576.0) 
				callback.deliver(new ValueResult(false, null));
			else { 
				AlertDialog.Builder builder =  new AlertDialog.Builder(context);
				builder.setIcon(R.drawable.ic_dialog_alert_holo_light);
				builder.setTitle(String.format("Available space alert!"));
				// Any value of -1 or below counts as unknown and picks the second message, which
				// shows no size.
				if (bytesAvailable > -1) {
					builder.setMessage(String.format("Warning!%1$s%2$s has approximately %3$s remaining.%1$s%1$sDo you wish to proceed?", StringHelper.LINE_SEPARATOR,
							rootPath, FileUtil.formatSize(bytesAvailable)));
				}
				else {
					builder.setMessage(String.format("Warning!%1$sUnable to determine available space for %2$s.%1$s%1$sDo you wish to proceed?", StringHelper.LINE_SEPARATOR,
							rootPath));
				}
				// Yes delivers the same ValueResult(false, null) as the no-alert path, Ignore
				// delivers (false, true) and No delivers (true, null); because the dialog is not
				// cancelable, back presses and outside taps cannot close it without a button.
				builder.setPositiveButton("Yes", new ProceedListener(callback));
				builder.setNeutralButton("Ignore", new IgnoreListener(callback));
				builder.setNegativeButton("No", new DeclineListener(callback));
				builder.setCancelable(false);
				builder.create().show();
			}
		}
		else
			callback.deliver(new ValueResult(false, null));
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void openDefaultSmsSettings(Context context) {
		// The packages recorded in smsInfo and defaultSmsInfo are compared with this app's
		// package; when both equal it, the wireless settings screen opens instead of a change
		// request.
		String currentSms = Telephony.Sms.getDefaultSmsPackage(context);

		String backupSms = getBackupManager().smsInfo.packageName;
		String defaultSms = getBackupManager().defaultSmsInfo.packageName;
		String tordatro = getBackupManager().packageName;

		if (tordatro.equals(backupSms) && tordatro.equals(defaultSms)) {
			context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
		else {
			// offer to change default SMS app
			Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
			// The request names this app unless it is already the current default, in which case
			// it names the package from smsInfo.
			intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, !tordatro.equals(currentSms) ? tordatro : backupSms);
			context.startActivity(intent);
		}
	}

	public static void checkSysAppsAndProceed(Context context, ActionKind actionKind, ItemListResult itemsResult, boolean defaultSms,
	                                                 Step callback) {
		// Items reaching BackupPredicate must be BackupSet instances, or its cast throws.
		boolean systemApps = Queries.query(itemsResult.getItems()).any(new BackupPredicate());
		boolean calllogFilter = Queries.query(itemsResult.getItems()).any(new CallLogSetPredicate());
		showSysAppWarning(context, actionKind, defaultSms, systemApps, calllogFilter, callback);
	}

	public static void checkSmsAndProceed(Context context, ActionKind actionKind, FilterResult filterResult, boolean defaultSms,
	                                      Step callback) {
		// The SMS-package match is passed in the systemApps slot, which ProceedCallback also uses
		// as its checkSms flag.
		boolean smsEmbedded = Queries.query(filterResult.getItems()).any(new SmsPackagePredicate());
		boolean calllogFilter = Queries.query(filterResult.getItems()).any(new CallLogFilter());
		showSysAppWarning(context, actionKind, defaultSms, smsEmbedded, calllogFilter, callback);
	}

	private static void showSysAppWarning(Context context, ActionKind actionKind, boolean defaultSms, boolean systemApps, boolean calllogFilter,
	                                      Step callback) {
		// systemApps doubles as ProceedCallback's checkSms flag, so the default-SMS handling only
		// happens when a matching item was found.
		ForwardingStep proceedAction = new ForwardingStep(new ProceedCallback(actionKind, systemApps, context, defaultSms, callback));

		// The Pro edition, defaultSms being false, or finding no flagged items each skip the
		// dialog and proceed at once.
		if (!BuildInfo.isEdition(Edition.Pro) && defaultSms && (systemApps || calllogFilter)) {
			int warningCount =  getBackupManager().getScopeSettings().getHideSysAppMessageCount(true);
			// With hiding off the dialog always shows; with hiding on it shows only when the count
			// is 3 or more. For example, with hiding on, a count of 2 proceeds silently, while a
			// count of 3 shows the dialog.
			if (!getBackupManager().getScopeSettings().isHideSysAppMessage() || warningCount >= 3) {
				LayoutInflater factory = LayoutInflater.from(context);
				View view = factory.inflate(R.layout.dialogsysappmessage, null);;
				TextView message = (TextView)view.findViewById(R.id.txtSysAppMessage);
				message.setText(String.format("%2$s%1$s%1$sFor more information see Help.", StringHelper.LINE_SEPARATOR,
						AppRepository.getFreeLimitMessage()));
				CheckBox chkDoNotShow = (CheckBox)view.findViewById(R.id.chkSysAppMessage);
				// SysAppDialogOkListener stores this checkbox's checked state as the hide setting.
				chkDoNotShow.setText("Remind me later");

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setIcon(R.drawable.ic_menu_info_details);
				builder.setTitle(String.format("Flash-bak Free"));
				builder.setView(view);
				// Ok saves the checkbox state and then proceeds, while Go Pro only opens the store
				// page and never runs proceedAction, so the flow stops there.
				builder.setPositiveButton("Ok", new SysAppDialogOkListener(chkDoNotShow, proceedAction));
				builder.setNeutralButton("Go Pro!", new GoProListener(context));
				builder.setCancelable(false);
				builder.create().show();

				// The count is reset once it has reached 3, so the dialog returns every third time.
				if (warningCount >= 3){
					getBackupManager().getScopeSettings().resetHideSysAppMessageCount();
				}
			}
			else {
				proceedAction.perform();
			}
		}
		else {
			proceedAction.perform();
		}
	}

	static boolean isSmsRestore(ActionKind actionKind) {
		// True only for a restore on API 19 or later when the backup manager holds defaultSmsInfo.
		return actionKind == ActionKind.Restore && isSdkVersion(Build.VERSION_CODES.KITKAT, true) && getBackupManager().defaultSmsInfo != null;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	static void handleSmsDefault(Context context, boolean defaultSms, Step callback) {
		// The settings screen opens only when the wanted state differs from the current one: for
		// example, defaultSms true while another app is the default, or defaultSms false while
		// this app is.
		boolean currentlyDefault = getBackupManager().ownPackageInfo.packageName.equals(Telephony.Sms.getDefaultSmsPackage(context));
		if (defaultSms && !currentlyDefault || !defaultSms && currentlyDefault) {
			openDefaultSmsSettings(context);
		}

		// Runs right after startActivity returns, without waiting for the user's choice in the
		// opened screen.
		if (callback != null) {
			callback.perform();
		}
	}

	/**
	 * With orHigher false only an exact API level matches: isSdkVersion(19, false) is false on API
	 * 21, while isSdkVersion(19, true) is true there.
	 */
	public static boolean isSdkVersion(int version, boolean orHigher){
		boolean result = false;

		if (orHigher){
			result = Build.VERSION.SDK_INT >= version;
		}
		else {
			result = Build.VERSION.SDK_INT == version;
		}

		return result;
	}
}
