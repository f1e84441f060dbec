/*
 * Shared Robolectric helpers for the tests. Tests install packages and set preferences first, then
 * call start. start resets the app's static state, launches the splash screen and follows it into
 * MainActivity. tab starts a tab's activity by hand. waitFor drives the main looper while worker
 * threads progress. rows and texts flatten views into strings that assertions can compare.
 */
package com.tordatro.flemingtonblackwood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tordatro.flemingtonblackwood.Activities.MainActivity;
import com.tordatro.flemingtonblackwood.Activities.MainSplashActivity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts the app from its launcher as the host does, and lets its background tasks
 * and the main looper run until a condition holds.
 */
public final class AppRun {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Puts an app into Robolectric's package manager, with an APK file and a data folder holding
	 * one file, as a device would have them.
	 */
	public static PackageInfo install(String packageName, String label) {
		try {
			// Files go under the app's own folder in device/<package>, giving each package its own
			// apk and data folder.
			File root = new File(app().getCacheDir().getParentFile(), "device/" + packageName);
			File apk = new File(root, "base.apk");
			File data = new File(root, "data");
			apk.getParentFile().mkdirs();
			data.mkdirs();
			Files.write(apk.toPath(), ("apk of " + packageName).getBytes());
			Files.write(new File(data, "settings.txt").toPath(), ("data of " + packageName).getBytes());
			PackageInfo info = new PackageInfo();
			info.packageName = packageName;
			// Every installed package gets version 1.2 (code 12) and uid 10123. The tests rely on
			// both: they expect rows such as "Notes | v1.2" and give running processes that same
			// uid.
			info.versionName = "1.2";
			info.versionCode = 12;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = packageName;
			info.applicationInfo.nonLocalizedLabel = label;
			info.applicationInfo.sourceDir = apk.getPath();
			info.applicationInfo.publicSourceDir = apk.getPath();
			info.applicationInfo.dataDir = data.getPath();
			info.applicationInfo.uid = 10123;
			shadowOf(app().getPackageManager()).installPackage(info);
			return info;
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The texts of a list's rows as they are drawn: each row's TextViews joined. */
	public static java.util.List<String> rows(ListView list) {
		java.util.List<String> rows = new java.util.ArrayList<>();
		android.widget.ListAdapter adapter = list.getAdapter();
		// getView without a recycled view builds a fresh row for every position, so rows off
		// screen are included too. A null adapter yields an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			rows.add(texts(adapter.getView(i, null, list)));
		return rows;
	}

	/**
	 * Depth-first: a TextView, buttons and check boxes included, gives its own text. A ViewGroup
	 * joins its children's non-empty texts with " | ", and anything else gives an empty string.
	 * For example, a row holding "Notes" and "v1.2" gives "Notes | v1.2".
	 */
	public static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String child = texts(((ViewGroup) view).getChildAt(i));
				if (!child.isEmpty())
					text.append(text.length() > 0 ? " | " : "").append(child);
			}
		return text.toString();
	}

	/** Runs the main looper and gives the background tasks time until the condition holds. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		// Gives up after 90 seconds with an AssertionError naming what was awaited.
		long end = System.currentTimeMillis() + 90000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("Timed out waiting for " + what);
				// Idling runs work posted to the main thread, such as task results, and the short
				// sleep lets worker threads advance between checks.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			// One more idle after the condition holds, so work posted alongside it is done before
			// the caller goes on.
			shadowOf(Looper.getMainLooper()).idle();
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Robolectric keeps a class's statics from one test to the next, where a device would start a
	 * new process: the app's process-wide state is set back to what a new process holds.
	 */
	public static void freshProcess() {
		// Classes and fields are named by strings, so a renamed field makes set throw on the next
		// start instead of leaving old state behind. Shared preferences are not touched, so
		// settings survive a restart.
		String p = "com.tordatro.flemingtonblackwood.";
		set(p + "BizLogic.apps.AppHelper", (Object) null, "backupManager", "rootChecker", "activityManager", "packageManager");
		set(p + "BizLogic.apps.AppRepository", (Object) null, "installedApps", "restorableApps", "backupSets");
		set(p + "BizLogic.apps.IconLoader", (Object) null, "grayIcon", "icon");
		set(p + "BizLogic.apps.ViewHelper", (Object) null, "displayMetrics");
		set(p + "Activities.BackupActivityGroup", (Object) null, "instance");
		set(p + "Activities.RestoreActivityGroup", (Object) null, "instance");
		set(p + "BizLogic.shell.ShellExecutor", false, "checked");
		set(p + "BizLogic.shell.ShellExecutor", (Object) null, "shell");
		set(p + "BizLogic.apps.StateHolder", false, "enabled");
		set(p + "BizLogic.backup.ListDisplaySettings", true, "backupAppsEnabled", "restoreAppsEnabled", "backupSetsEnabled");
		set(p + "BizLogic.apps.Logger", String.format("%1$s/Flash-bak/bak.log",
				android.os.Environment.getExternalStorageDirectory().getPath()), "logPath");
	}

	/**
	 * Writes the same value into every named static field, opening private ones. A missing class
	 * or field becomes a RuntimeException.
	 */
	private static void set(String type, Object value, String... fields) {
		try {
			for (String name : fields) {
				java.lang.reflect.Field field = Class.forName(type).getDeclaredField(name);
				field.setAccessible(true);
				field.set(null, value);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts MainSplashActivity and follows its hand-over to MainActivity. */
	public static MainActivity start() {
		// what the last start left queued on the main thread runs in its own process, before the reset
		shadowOf(Looper.getMainLooper()).idle();
		freshProcess();
		ActivityController<MainSplashActivity> splash = Robolectric.buildActivity(MainSplashActivity.class).setup();
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it found. That intent is then
		// checked and reused to build MainActivity with the same extras.
		waitFor("MainActivity to be started", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		if (!MainActivity.class.getName().equals(next[0].getComponent().getClassName()))
			throw new AssertionError("splash started " + next[0]);
		// The splash is taken through pause, stop and destroy before MainActivity is built.
		splash.pause().stop().destroy();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		// Tabs and tests look specs up by tag, so start returns only once the status spec exists.
		waitFor("the tabs", () -> shadowOf(main.getTabHost()).getSpecByTag("status") != null);
		return main;
	}

	/**
	 * Robolectric's TabHost keeps the tab specs but starts no content: the host starts the tab's
	 * activity through the LocalActivityManager, as the real TabHost does when a tab is shown.
	 */
	public static Activity tab(MainActivity main, String tag) {
		// A tab that was already started is reused, so calling tab twice returns the same activity
		// with its state.
		Activity started = main.getLocalActivityManager().getActivity(tag);
		if (started == null) {
			Intent content = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
			main.getLocalActivityManager().startActivity(tag, content);
			started = main.getLocalActivityManager().getActivity(tag);
		}
		// dispatchResume brings the tab's activity to resumed, and the idle runs what resuming
		// posted.
		main.getLocalActivityManager().dispatchResume();
		shadowOf(Looper.getMainLooper()).idle();
		return started;
	}
}
