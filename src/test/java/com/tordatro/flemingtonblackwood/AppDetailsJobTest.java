/*
 * Exercises the details dialog against installed apps and backups that the test writes itself. The
 * helpers work in a fixed order: backedUp writes a backup record, list waits for a tab's list to
 * fill, details long-presses a row and returns the newest alert dialog, and buttons encodes which
 * of the four action buttons are enabled. The tests cover deleting a backup while the list is
 * filtered, how button states follow install and backup state along with root-less wipe and adding
 * to a label, and wiping data followed by the system uninstall flow.
 */
package com.tordatro.flemingtonblackwood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordatro.flemingtonblackwood.Activities.MainActivity;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.apps.BackupManager;
import com.tordatro.flemingtonblackwood.BizLogic.apps.Serializer;
import com.tordatro.flemingtonblackwood.BizLogic.apps.ZipUtils;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager;
import com.tordatro.flemingtonblackwood.BizLogic.xml.BackupSetsDocument;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: the app details dialog, opened by long-pressing an app in the Backup or Restore list. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailsJobTest {

	@After
	public void rootBack() {
		// Only one test sets this property, and system properties outlive a test, so it is cleared
		// after every test.
		System.clearProperty("libsuperuser.su");
	}

	/** The default backup folder: the app's data folder, as the host has no mounted storage. */
	static File backupDir() {
		// backedUp and the bak.dat label file in the second test both write under this folder.
		return new File(AppRun.app().getApplicationInfo().dataDir);
	}

	/** Writes the app's backup record into its backup folder, as a backup leaves it. */
	static File backedUp(String packageName, String name) {
		// One folder per package; version "1.2" is what the first test's regex expects to see in
		// the dialog.
		File dir = new File(backupDir(), packageName);
		dir.mkdirs();
		AndroidApplication app = new AndroidApplication(packageName);
		app.Name = name;
		app.Version = "1.2";
		app.DateOfBackup = new Date();
		AppRepository.writeBackup(app, dir);
		return dir;
	}

	static Activity shown(MainActivity main, String tab) {
		// AppRun.tab returns the tab's ActivityGroup; the screen actually shown is its local
		// manager's current activity.
		return ((ActivityGroup) AppRun.tab(main, tab)).getLocalActivityManager().getCurrentActivity();
	}

	static ListView list(MainActivity main, String tab) {
		Activity shown = shown(main, tab);
		// Returns only after the list view exists and has at least one row, so callers never
		// search an unfilled list.
		AppRun.waitFor("the " + tab + " list", () -> shown.findViewById(R.id.lvApplicationList) != null
				&& ((ListView) shown.findViewById(R.id.lvApplicationList)).getCount() > 0);
		return (ListView) shown.findViewById(R.id.lvApplicationList);
	}

	/** Long-presses the row that shows the name and returns the details dialog. */
	static AlertDialog details(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built fresh through the adapter with no convertView rather than read
			// from the screen, so rows that are not laid out are found as well.
			View row = list.getAdapter().getView(i, null, list);
			if (AppRun.texts(row).contains(name)) {
				// The long-press opens the dialog, and the newest alert dialog is taken to be it.
				row.performLongClick();
				return ShadowAlertDialog.getLatestAlertDialog();
			}
		}
		throw new AssertionError(name + " not in " + AppRun.rows(list));
	}

	/** Which of delete, add to label, wipe and uninstall are enabled, e.g. "-+++". */
	static String buttons(AlertDialog dialog) {
		String state = "";
		// The id order fixes the character order: "++--" means delete and add to label are on, and
		// wipe and uninstall are off.
		for (int id : new int[] { R.id.btnDeleteAppData, R.id.btnAppAddToBackupSet, R.id.btnClearAppData, R.id.btnUninstallApp })
			state += dialog.findViewById(id).isEnabled() ? "+" : "-";
		return state;
	}

	static String toast() {
		// Empty when no toast has appeared yet, so waitFor conditions can compare strings without
		// null checks.
		return ShadowToast.getLatestToast() == null ? "" : AppRun.texts(ShadowToast.getLatestToast().getView());
	}

	static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void deleteBackupFromTheRestoreList() {
		// Notes is both installed and backed up, so every action except add to label starts
		// enabled.
		AppRun.install("com.example.notes", "Notes");
		File backup = backedUp("com.example.notes", "Notes");
		MainActivity main = AppRun.start();
		ListView list = list(main, "restore");
		// the list is filtered while the backup is deleted and the list refreshed
		((TextView) shown(main, "restore").findViewById(R.id.editSearchApps)).setText("no");
		// The filter "no" still matches "Notes", so the row is found and the later refresh must
		// apply the filter again.
		AlertDialog dialog = details(list, "Notes");
		String shown = AppRun.texts((View) dialog.findViewById(R.id.txtEditAppPackageName).getParent());
		// Fields are separated by " | ": package, version, a backup time of two digits, a word and
		// hh:mm, "(Never)", then a size with two decimals in MB.
		assertTrue(shown, shown.matches("com\\.example\\.notes \\| 1\\.2 \\| \\d\\d \\w+ \\d\\d:\\d\\d \\| \\(Never\\) \\| \\d+\\.\\d\\d MB \\|.*"));
		// Add to label is off here, while the second test, which writes a label file, sees it on.
		assertEquals("+-++", buttons(dialog));

		dialog.findViewById(R.id.btnDeleteAppData).performClick();
		// The delete button opens a confirmation dialog, and its positive button performs the
		// delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor("the delete toast", () -> toast().equals("'Notes' backup deleted"));
		assertFalse(backup.exists());
		// The details dialog stays open and updates in place: the data field reads NA and delete
		// turns off, leaving "--++".
		assertEquals("NA", AppRun.texts(dialog.findViewById(R.id.txtEditAppData)));
		assertEquals("--++", buttons(dialog));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Closing the dialog happens first; the filtered list must then drop Notes after it
		// refreshes.
		AppRun.waitFor("the restore list", () -> !AppRun.rows(list).toString().contains("Notes"));
	}

	@Test
	public void buttonsFollowTheAppsStateAndWithoutRootWipeTellsRootIsRequired() throws Exception {
		// Root is unavailable under this property, so wipe shows "Root required" instead of the
		// wipe warning seen in the third test.
		System.setProperty("libsuperuser.su", "no-su-here");
		AppRun.install("com.example.notes", "Notes");
		// Gone is backed up but never installed, so it appears only in the restore list.
		backedUp("com.example.gone", "Gone");
		BackupSet work = new BackupSet();
		work.Name = "Work";
		BackupSetsDocument labels = new BackupSetsDocument();
		labels.BackupSets.add(work);
		// One label, Work, is serialized and zipped into bak.dat in the backup folder;
		// BackupSetManager.loadBackupStore reads it back below.
		ZipUtils.zipBytes(Serializer.serialize(labels), new File(backupDir(), "bak.dat").getPath(), true);
		MainActivity main = AppRun.start();

		ListView backup = list(main, "backup");
		// Call Log appears without being installed or backed up by the test, and only add to label
		// is enabled for it.
		assertEquals("Call Log: neither installed nor backed up", "-+--", buttons(details(backup, "Call Log")));
		AlertDialog dialog = details(backup, "Notes");
		assertEquals("installed", "-+++", buttons(dialog));
		dialog.findViewById(R.id.btnClearAppData).performClick();
		assertEquals("Root required", title(ShadowAlertDialog.getLatestAlertDialog()));

		// Adds Notes to the default label twice; idling the main looper lets posted work finish
		// before the next round, and the single entry checked below shows that the second add was
		// not saved again.
		for (int i = 0; i < 2; i++) {
			dialog.findViewById(R.id.btnAppAddToBackupSet).performClick();
			AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Choose Label", title(choose));
			choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		BackupSet saved = BackupSetManager.loadBackupStore().BackupSets.get(0);
		assertEquals("Work", saved.Name);
		assertEquals(1, saved.Backups.size());
		assertEquals("com.example.notes", saved.Backups.get(0).AndroidApplicationIdentifier);

		// An app that is only backed up can be deleted and labelled, but not wiped or uninstalled.
		assertEquals("backed up only", "++--", buttons(details(list(main, "restore"), "Gone")));
	}

	@Test
	public void wipeClearsTheDataAndUninstallStartsTheSystemUninstall() throws Exception {
		// Clock is installed only for the final uninstall check.
		AppRun.install("com.example.notes", "Notes");
		AppRun.install("com.android.clock", "Clock");
		MainActivity main = AppRun.start();
		ListView list = list(main, "backup");
		AlertDialog dialog = details(list, "Notes");
		// The repository's record gives the real data and Android data paths that the wipe must
		// empty.
		AndroidApplication notes = AppRepository.getApplications(ActionKind.Backup).stream()
				.filter(a -> a.PackageName.equals("com.example.notes")).findFirst().get();
		File data = new File(notes.DirectoryData);
		File androidData = new File(BackupManager.androidDataPath(notes));
		new File(androidData, "cache").mkdirs();
		Files.write(new File(androidData, "cache/c.txt").toPath(), "x".getBytes());
		new File(data, "sub").mkdirs();
		// The owner is recorded before the wipe so it can be compared afterwards.
		Object owner = Files.getAttribute(data.toPath(), "unix:uid");

		dialog.findViewById(R.id.btnClearAppData).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Wipe data Warning!", title(warning));
		// Without the root override, wipe asks for confirmation through this warning before
		// running.
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor("the wipe toast", () -> toast().equals("'Notes' data wiped"));
		// The data folder itself must remain, now empty, as must the Android data folder with its
		// cache.
		assertTrue(data.isDirectory());
		assertEquals(0, data.list().length);
		assertEquals(0, androidData.list().length);
		// the emptied data folder keeps its owner and stays private
		assertEquals(owner, Files.getAttribute(data.toPath(), "unix:uid"));
		assertFalse(RestoreJobTest.worldWritable(data.toPath()));

		// The group is taken before uninstalling, because the uninstall result is delivered to it.
		Activity group = AppRun.tab(main, "backup");
		dialog.findViewById(R.id.btnUninstallApp).performClick();
		// Uninstall goes through the system ACTION_DELETE intent with a package: URI, not through
		// the app's own code.
		Intent uninstall = shadowOf(AppRun.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.notes", uninstall.getDataString());
		// The package is removed from the shadow package manager before the result is delivered;
		// pause, result and resume stand in for returning from the system screen.
		shadowOf(AppRun.app().getPackageManager()).removePackage("com.example.notes");
		((ActivityGroup) group).getLocalActivityManager().dispatchPause(false);
		shadowOf(group).receiveResult(uninstall, Activity.RESULT_OK, null);
		((ActivityGroup) group).getLocalActivityManager().dispatchResume();
		// The dialog closes once the uninstall result arrives.
		AppRun.waitFor("the dialog to close", () -> !dialog.isShowing());
		assertFalse(AppRepository.getApplications(ActionKind.Backup).stream().anyMatch(a -> a.Name.equals("Notes")));
		// and the list no longer shows it the next time it is shown
		((ActivityGroup) group).getLocalActivityManager().dispatchPause(false);
		((ActivityGroup) group).getLocalActivityManager().dispatchResume();
		// A second pause and resume cycle is needed before the backup list drops Notes.
		assertFalse(AppRun.rows(list(main, "backup")).toString().contains("Notes"));

		// For Clock, uninstall opens a warning dialog instead of starting the system intent at
		// once.
		details(list(main, "backup"), "Clock").findViewById(R.id.btnUninstallApp).performClick();
		assertEquals("Uninstall Warning!", title(ShadowAlertDialog.getLatestAlertDialog()));
	}
}
