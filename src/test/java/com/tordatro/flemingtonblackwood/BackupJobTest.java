/*
 * Drives backup runs through the app's screens. Each test installs packages, sets free space and
 * preferences, and opens the backup tab through a fresh AppRun.start. It then selects rows,
 * confirms the action dialog and waits on toasts, dialogs and files in the backup folder. The
 * static helpers wrap the gestures (check, choose, go) and the probes (rows, selected, toasts,
 * shown). Robolectric keeps every toast and dialog shown since the test began, so counts include
 * earlier runs within the same test.
 */
package com.tordatro.flemingtonblackwood;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.apps.BackupManager;
import com.tordatro.flemingtonblackwood.BizLogic.backup.AppState;
import com.tordatro.flemingtonblackwood.BizLogic.backup.StateColors;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.applist.AppListAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class BackupJobTest {

	/**
	 * The no-root test sets libsuperuser.su as a JVM-wide system property, which would otherwise
	 * carry into later tests.
	 */
	@After
	public void clearRoot() {
		System.clearProperty("libsuperuser.su");
	}

	/** Starts the app and opens the list of a tab ("backup" or "restore"). */
	static Activity open(String tab) {
		// Every call goes through AppRun.start, so the app is rebuilt and sees the preferences set
		// just before.
		ActivityGroup group = (ActivityGroup) AppRun.tab(AppRun.start(), tab);
		Activity list = group.getLocalActivityManager().getCurrentActivity();
		// Ready once the no-apps view is visible (0 is View.VISIBLE) or the list has rows.
		AppRun.waitFor("the " + tab + " list", () -> list.findViewById(R.id.noapps) != null
				&& (list.findViewById(R.id.noapps).getVisibility() == 0 || lv(list).getCount() > 0));
		return list;
	}

	static ListView lv(Activity list) {
		return (ListView) list.findViewById(R.id.lvApplicationList);
	}

	static void check(Activity list, String name) {
		List<String> rows = AppRun.rows(lv(list));
		// Takes the first row whose text contains the name, so a longer name containing it would
		// match as well. No match throws NoSuchElementException.
		int i = rows.indexOf(rows.stream().filter(r -> r.contains(name)).findFirst().get());
		((CheckBox) lv(list).getAdapter().getView(i, null, lv(list)).findViewById(R.id.chkApplicationSelect)).performClick();
	}

	/** Picks an action of the selection popup by its label; returns the labels offered. */
	static List<String> choose(Activity list, String label) {
		// The popup is taken as the application's latest popup window, which must be the one this
		// click opened.
		list.findViewById(R.id.btnSelectionApps).performClick();
		PopupWindow popup = shadowOf(AppRun.app()).getLatestPopupWindow();
		ListView actions = (ListView) popup.getContentView().findViewById(R.id.lvActions);
		List<String> labels = AppRun.rows(actions);
		int i = labels.indexOf(label);
		// An unknown label, such as the empty string, just dismisses the popup, so choose(list,
		// "") only reads the labels.
		if (i >= 0)
			actions.performItemClick(actions.getAdapter().getView(i, null, actions), i, 0);
		else
			popup.dismiss();
		return labels;
	}

	static List<String> selected(Activity list) {
		// Sorted, so assertions do not depend on the order in which apps were selected.
		return ((AppListAdapter) lv(list).getAdapter()).getSelectedApps().stream().map(a -> a.Name).sorted().collect(Collectors.toList());
	}

	static List<String> toasts() {
		return shadowOf(AppRun.app()).getShownToasts().stream().map(t -> AppRun.texts(t.getView())).collect(Collectors.toList());
	}

	static void waitToast(String part) {
		waitToast(part, 1);
	}

	static void waitToast(String part, int times) {
		// Counts matching toasts because earlier runs' toasts stay in the list. With times 2, the
		// second run's toast is the one awaited.
		AppRun.waitFor(times + " toasts with " + part, () -> toasts().stream().filter(t -> t.contains(part)).count() >= times);
	}

	static List<AlertDialog> shown(String title) {
		// Dismissed dialogs are included, so the list size tells how often a title was shown
		// during the test.
		return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& String.valueOf(shadowOf((AlertDialog) d).getTitle()).contains(title)).map(d -> (AlertDialog) d).collect(Collectors.toList());
	}

	/**
	 * Waits for a dialog, idling the main looper without pause: the task's progress reaches the
	 * screen (and its free-space check) while the app's step still runs, as on a device.
	 */
	static AlertDialog waitDialog(String title) {
		long end = System.currentTimeMillis() + 90000;
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Unlike AppRun.waitFor, this loop never sleeps, only yields. Only a dialog still showing
		// ends the wait, which skips earlier dismissed ones with the same title.
		while (shown(title).stream().noneMatch(AlertDialog::isShowing)) {
			assertTrue("Timed out waiting for " + title, System.currentTimeMillis() < end);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.yield();
		}
		return shown(title).stream().filter(AlertDialog::isShowing).findFirst().get();
	}

	/** Free space on every path, in MB (StatFs blocks of 4 KB). */
	static void freeSpace(int mb) {
		// Total is 1<<20 blocks, about 4 GB. Free and usable are mb*256 blocks, so 100 MB gives
		// 25,600 blocks of 4 KB.
		ShadowStatFs.registerStats("/", 1 << 20, mb * 256, mb * 256);
	}

	static void pref(String key, Object value) {
		android.content.SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(AppRun.app()).edit();
		(value instanceof Boolean ? edit.putBoolean(key, (Boolean) value) : edit.putString(key, (String) value)).commit();
	}

	/** Action button, then the dialog's Ok with Data as given; returns the dialog. */
	static AlertDialog go(Activity list, boolean data) {
		list.findViewById(R.id.btnApplicationListAction).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.chkOptionData)).setChecked(data);
		// Ok starts the run, and the idle lets its first main-thread steps happen before the
		// caller starts waiting.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return dialog;
	}

	static File folder(String pkg) {
		return new File(AppRepository.getBackupDirectory(), pkg);
	}

	/** A process of this machine whose name is the given one (a copy of sleep). */
	static Process running(String name) throws Exception {
		File program = new File(AppRun.app().getCacheDir(), name);
		Files.copy(new File("/bin/sleep").toPath(), program.toPath());
		program.setExecutable(true);
		// A copy of sleep named after the package gives a real process and pid, alive for 60
		// seconds unless something ends it.
		return new ProcessBuilder(program.getPath(), "60").start();
	}

	@Test
	public void backsUpTheSelectedAppsWithTheirDataAndRecords() throws Exception {
		AppRun.install("com.example.zebra", "Zebra");
		AppRun.install("com.example.notes", "Notes");
		freeSpace(1000);
		pref("ShowNotifications", true);
		Activity list = open("backup");
		// Call Log and SMS Messages at v1.0 appear alongside the two installed packages. Each
		// row's first column and its separator are dropped before comparing.
		assertEquals(Arrays.asList("Call Log | v1.0", "Notes | v1.2", "SMS Messages | v1.0", "Zebra | v1.2"),
				AppRun.rows(lv(list)).stream().map(r -> r.replaceFirst("^. \\| ", "")).collect(Collectors.toList()));
		check(list, "Notes");
		check(list, "Zebra");
		// Notes runs, with a service: both are stopped (as root) before its data is copied
		Process notesMain = running("com.example.notes");
		Process notesService = running("notes-service");
		// The process record points at the real sleep process. Its uid 10123 is the one install
		// gives every package, which ties both processes to Notes.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.notes", (int) notesMain.pid(), null);
		process.uid = 10123;
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.uid = 10123;
		service.pid = (int) notesService.pid();
		shadowOf(AppHelper.getActivityManager()).setProcesses(Arrays.asList(process));
		shadowOf(AppHelper.getActivityManager()).setServices(Arrays.asList(service));
		AlertDialog dialog = go(list, true);
		// The title counts the selected apps.
		assertEquals("Backup 2 apps", shadowOf(dialog).getTitle());
		assertTrue(((CheckBox) dialog.findViewById(R.id.chkOptionApps)).isChecked());
		assertTrue(dialog.findViewById(R.id.chkOptionData).isEnabled());
		waitToast("2 apps backed up (");
		// Both sleep processes must end well within their 60 seconds, so the run must have stopped
		// them.
		assertTrue(notesMain.waitFor(10, TimeUnit.SECONDS) && notesService.waitFor(10, TimeUnit.SECONDS));
		assertTrue(toasts().toString(), toasts().contains("Saving Flash-bak data..."));
		NotificationManager nm = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// With ShowNotifications on, exactly one notification remains afterwards.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		File notes = folder("com.example.notes");
		assertEquals("apk of com.example.notes", new String(Files.readAllBytes(new File(notes, "base.apk").toPath())));
		assertTrue(new File(notes, "icon").isFile());
		// The data archive's first entry is the file install wrote into the package's data folder.
		List<?> entries = new ZipFile(new File(notes, "data_bak.zip").getPath()).getFileHeaders();
		assertEquals("settings.txt", ((FileHeader) entries.get(0)).getFileName());
		AndroidApplication record = AppRepository.readBackup(new File(notes, BackupManager.defaultDatFileName()));
		assertEquals("Andromeda.dat", BackupManager.defaultDatFileName());
		assertEquals("Notes", record.Name);
		assertEquals("com.example.notes", record.PackageName);
		assertEquals("1.2", record.Version);
		assertEquals("base.apk", record.BakApk);
		assertNotNull(record.DateOfBackup);
		// Both backed-up apps now appear in the restore list.
		assertEquals(Arrays.asList("Notes", "Zebra"), AppRepository.getApplications(ActionKind.Restore).stream()
				.map(a -> a.Name).sorted().collect(Collectors.toList()));
	}

	@Test
	public void selectionActionsChangeOnlyTheFilteredApps() {
		AppRun.install("com.example.notes", "Notes");
		AppRun.install("com.example.zebra", "Zebra");
		AppRun.install("com.android.clock", "Clock");
		Activity list = open("backup");
		list.findViewById(R.id.btnApplicationListAction).performClick();
		// With nothing checked, the action only shows a toast.
		assertEquals("Nothing selected to backup", toasts().get(toasts().size() - 1));
		((TextView) list.findViewById(R.id.editSearchApps)).setText("NO");
		// The search "NO" leaves only Notes. All then selects Notes alone, as the check after
		// clearing the search shows.
		assertEquals(1, lv(list).getCount());
		assertEquals(Arrays.asList("All", "None", "Invert selection", "System apps", "User apps", "Acmesave apps", "Non-Backed up", "Backed up"),
				choose(list, "All"));
		list.findViewById(R.id.btnClearSearchApps).performClick();
		// Five rows: the three installed packages plus Call Log and SMS Messages.
		assertEquals(5, lv(list).getCount());
		assertEquals(Arrays.asList("Notes"), selected(list));
		choose(list, "Invert selection");
		assertEquals(Arrays.asList("Call Log", "Clock", "SMS Messages", "Zebra"), selected(list));
		// Each selection action replaces the selection rather than adding to it: after Invert,
		// User apps leaves just Notes and Zebra.
		choose(list, "User apps");
		assertEquals(Arrays.asList("Notes", "Zebra"), selected(list));
		choose(list, "System apps");
		assertEquals(Arrays.asList("Clock"), selected(list));
		choose(list, "Acmesave apps");
		assertEquals(Arrays.asList("Call Log", "SMS Messages"), selected(list));
		choose(list, "Non-Backed up");
		// Nothing has been backed up yet, so Non-Backed up selects all five rows and Backed up
		// selects none.
		assertEquals(5, selected(list).size());
		choose(list, "Backed up");
		assertEquals(0, selected(list).size());

		// HideSystemApps leaves system apps (and their action) out; colours and indicator per Settings
		pref("HideSystemApps", true);
		pref("UseColours", true);
		pref("ShowBackupRestoreIndicator", true);
		// Reopening restarts the app, so the three preferences just written take effect.
		list = open("backup");
		assertFalse(AppRun.rows(lv(list)).toString().contains("Clock"));
		// The empty label only reads the actions offered, without choosing one.
		assertFalse(choose(list, "").contains("System apps"));
		android.view.View row = lv(list).getAdapter().getView(0, null, lv(list));
		// Title and indicator colours of the first row are both expected from StateColors, by app
		// kind and by the Backup state.
		assertEquals(StateColors.colorFor(AppState.ApplicationDefinedApp), ((TextView) row.findViewById(R.id.txtApplicationTitle)).getCurrentTextColor());
		assertEquals(StateColors.colorFor(AppState.Backup), ((TextView) row.findViewById(R.id.txtAppIndicator)).getCurrentTextColor());
	}

	@Test
	public void freeSpaceAtOrBelowTheThresholdAsksYesIgnoreOrNo() {
		AppRun.install("com.example.notes", "Notes");
		AppRun.install("com.example.zebra", "Zebra");
		// 100 MB free is low enough to raise the space alert under the default threshold.
		freeSpace(100);
		Activity list = open("backup");
		choose(list, "User apps");
		go(list, true);
		// Yes goes on and asks again before the next app; Ignore stops asking
		waitDialog("Available space alert!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitDialog("Available space alert!").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitToast("2 apps backed up");
		// Two alerts in total: one answered Yes, one Ignore, and none after Ignore.
		assertEquals(2, shown("Available space alert!").size());

		// With the threshold at 99, the 100 MB free are above it, so no new alert appears and the
		// count stays 2.
		pref("MinAvailableSpaceWarning", "99");
		choose(list, "User apps");
		go(list, true);
		// Two toasts are awaited, because the first run's toast is still in the list.
		waitToast("2 apps backed up", 2);
		assertEquals(2, shown("Available space alert!").size());

		// No cancels the backup
		pref("MinAvailableSpaceWarning", "100");
		choose(list, "User apps");
		go(list, true);
		waitDialog("Available space alert!").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitToast("Backup cancelled");
	}

	@Test
	public void cancelStopsAfterTheCurrentApp() {
		AppRun.install("com.example.notes", "Notes");
		AppRun.install("com.example.zebra", "Zebra");
		freeSpace(1000);
		Activity list = open("backup");
		choose(list, "User apps");
		go(list, true);
		// The progress dialog must already exist after go's idle, and its positive button cancels
		// the run.
		shown("Backing up").get(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("Backup cancelled");
		// No completion toast, and at most one app reached the backup folder.
		assertFalse(toasts().toString().contains("backed up"));
		assertTrue(AppRepository.getApplications(ActionKind.Restore).size() < 2);
	}

	@Test
	public void withoutRootDataIsDisabledAndTheApkIsBackedUp() {
		// Pointing libsuperuser.su at a name with no binary makes the app run without root.
		System.setProperty("libsuperuser.su", "no-su-here");
		AppRun.install("com.example.notes", "Notes");
		freeSpace(1000);
		Activity list = open("backup");
		check(list, "Notes");
		AlertDialog dialog = go(list, false);
		CheckBox data = (CheckBox) dialog.findViewById(R.id.chkOptionData);
		// Without root the Data box is disabled and relabelled, whatever go set.
		assertFalse(data.isEnabled());
		assertEquals("Data (Root Required)", data.getText().toString());
		waitToast("1 app backed up");
		// Only the record, the apk and the icon are written, with no data_bak.zip.
		assertEquals(Arrays.asList(BackupManager.defaultDatFileName(), "base.apk", "icon"),
				Arrays.stream(folder("com.example.notes").list()).sorted().collect(Collectors.toList()));
	}
}
