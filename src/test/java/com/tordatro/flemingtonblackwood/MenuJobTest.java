/*
 * Drives three main-menu jobs by filling a RoboMenu from the activity, selecting an item by title
 * and waiting for the final non-progress alert dialog, whose title and message are compared. A
 * StubServer on port 80 serves the contents of a temporary version.txt. Each update check rewrites
 * that file before picking the entry, and stopping the server produces the connection-error case.
 * The update.zip test opens the written archive. The wipe test first fills the backup folder and
 * label store, then checks that folder, lists and tabs end up empty.
 */
package com.tordatro.flemingtonblackwood;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import com.tordatro.flemingtonblackwood.Activities.MainActivity;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ApplicationBackups;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** The main menu's jobs: check for update, create update.zip, wipe Flash-bak data. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobTest {

	/**
	 * Holds version.txt and the path of a missing APK for one test, and is removed after it.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private final StubServer server = new StubServer();
	private File version;

	@Before
	public void startServer() throws Exception {
		version = temp.newFile("version.txt");
		// A device with its SD card: the backup folder is <external storage>/Flash-bak.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Started before and stopped after every test, so each update check talks to a fresh
		// server.
		server.start(80, version, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Picks a main-menu entry by its title, as the user taps it. */
	static void pick(MainActivity main, String title) {
		// A fresh RoboMenu is filled as the activity would fill it. The last item with a matching
		// title is selected; a title with no match passes null to onOptionsItemSelected.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		MenuItem item = null;
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title))
				item = menu.getItem(i);
		main.onOptionsItemSelected(item);
	}

	/** Picks a main-menu entry; returns the dialog it ends with. */
	static AlertDialog menu(MainActivity main, String title) {
		// Clearing the recorded dialogs first keeps a dialog from an earlier pick from satisfying
		// the wait.
		ShadowDialog.reset();
		pick(main, title);
		// ProgressDialog extends AlertDialog, so it is excluded explicitly; the wait ends only at
		// a showing non-progress dialog.
		AppRun.waitFor(title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String text(AlertDialog dialog) {
		// Joins title and message with ': ', as in 'Check for update: No update is available at
		// this time'.
		return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
	}

	@Test
	public void checkForUpdateTellsNewVersionNoUpdateOrConnectionError() throws Exception {
		MainActivity main = AppRun.start();

		// The reply is a version number, then after '|' the notes shown under the message; 2 is
		// newer than the '1' the app sends.
		Files.write(version.toPath(), "2|Faster backups\n".getBytes());
		AlertDialog dialog = menu(main, "Check for update");
		assertEquals("Check for update: A new version is available.\nFaster backups", text(dialog));
		assertEquals("1", server.getVersionRequests().get(0));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the click's work, so the started activity is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.tordatro.flemingtonblackwood",
				shadowOf(main).getNextStartedActivity().getDataString());

		// Without a '|' part, the message ends with the download prompt instead of notes.
		Files.write(version.toPath(), "2".getBytes());
		assertTrue(text(menu(main, "Check for update")).endsWith("Click 'Ok' to download from Google Play"));

		// Version 1 equals what the app sends, so no update is reported.
		Files.write(version.toPath(), "1|Flash-bak 1.0".getBytes());
		assertEquals("Check for update: No update is available at this time", text(menu(main, "Check for update")));

		server.stop();
		// With the server stopped, the request fails and the connection-error dialog shows.
		assertEquals("Connection error: Could not check for an updated version", text(menu(main, "Check for update")));
	}

	@Test
	public void createUpdateZipAddsThisApkAndTheScriptWithThePackageName() throws Exception {
		MainActivity main = AppRun.start();
		// The backup directory lies on the external storage marked mounted in startServer.
		String zip = AppRepository.getBackupDirectory() + "flash-bak-update.zip";
		AlertDialog dialog = menu(main, "Create update.zip");
		assertEquals("Update.zip created: Update.zip file saved to:\n" + zip, text(dialog));
		// The archive is written readable by everyone and writable only by its owner.
		assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(zip).toPath())));
		try (ZipFile z = new ZipFile(zip)) {
			// Entry order matters: the binary first, then the APK, then the script.
			assertEquals(Arrays.asList("META-INF/com/google/android/update-binary",
					"data/app/com.tordatro.flemingtonblackwood.apk", "META-INF/com/google/android/updater-script"),
					Collections.list(z.entries()).stream().map(ZipEntry::getName).collect(Collectors.toList()));
			assertArrayEquals(Files.readAllBytes(new File(AppHelper.getBackupManager().apkPath).toPath()),
					z.getInputStream(z.getEntry("data/app/com.tordatro.flemingtonblackwood.apk")).readAllBytes());
			String script = new String(z.getInputStream(z.getEntry("META-INF/com/google/android/updater-script")).readAllBytes());
			// The script's package placeholder must be replaced by the real package name in the
			// set_perm line.
			assertTrue(script, script.contains("set_perm(1000, 1000, 0644, \"/data/app/com.tordatro.flemingtonblackwood.apk\");"));
			assertFalse(script, script.contains("[TORDATRO_PACKAGENAME]"));
		}

		// This app's APK is gone (moved by an update): the dialog reports the error.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
				.applicationInfo.sourceDir = temp.getRoot() + "/gone.apk";
		// Restarting makes the app read the changed sourceDir, which points at a file never
		// created.
		main = AppRun.start();
		assertEquals("Error creating update.zip: Update.zip file could not be saved to:\n" + zip,
				text(menu(main, "Create update.zip")));
	}

	@Test
	public void wipeEmptiesTheBackupFolderAndTheListsOnYesOnly() throws Exception {
		AppRun.install("com.example.notes", "Notes");
		AppRun.start();
		AppRun.waitFor("the labels to load", () -> !AppRepository.isBackupSetsStale());
		// A backup of Notes in a label, written as a backup run writes them; the next start reads them.
		AndroidApplication notes = AppRepository.getApplications(ActionKind.Backup).get(0);
		ApplicationBackups.exportToDirectory(notes);
		BackupSetManager.saveBackupSet(ManageLabelsJobTest.label("Work", notes.PackageName));
		MainActivity main = AppRun.start();
		File folder = new File(AppRepository.getBackupDirectory());
		// The exported backup and the saved label are read on this second start: one app to
		// restore and one label.
		assertEquals(1, AppRepository.getApplications(ActionKind.Restore).size());
		assertEquals(1, AppRepository.getBackupSets().size());
		Activity labels = AppRun.tab(main, "labels");
		// Two rows means the Work group and its Notes child have been drawn.
		AppRun.waitFor("the label", () -> ManageLabelsJobTest.shown(ManageLabelsJobTest.list(labels)).size() == 2);

		AlertDialog dialog = menu(main, "Wipe Flash-bak data");
		assertEquals("Wipe Flash-bak data: Delete all backups and labels in\n'" + AppHelper.getBackupManager().backupDir + "'?", text(dialog));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The folder still holds its two entries after the negative answer.
		assertEquals(2, folder.list().length);

		// The wipe's end is found by searching all shown toasts for the confirmation, not only the
		// latest one.
		menu(main, "Wipe Flash-bak data").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor("the wipe", () -> shadowOf(main.getApplication()).getShownToasts().stream()
				.anyMatch(t -> AppRun.texts(t.getView()).equals("Flash-bak data deleted")));
		assertEquals(0, folder.list().length);
		assertEquals(0, AppRepository.getApplications(ActionKind.Restore).size());
		assertEquals(0, AppRepository.getBackupSets().size());
		// the Labels tab on screen shows its empty state
		AppRun.waitFor("the empty Labels tab", () -> labels.findViewById(R.id.nobackupsets).getVisibility() == View.VISIBLE);
		assertEquals(Collections.emptyList(), ManageLabelsJobTest.shown(ManageLabelsJobTest.list(labels)));
		// The restore tab's current child must show its noapps view once nothing is left to
		// restore.
		ActivityGroup restore = (ActivityGroup) AppRun.tab(main, "restore");
		Activity list = restore.getLocalActivityManager().getCurrentActivity();
		AppRun.waitFor("the empty restore list", () -> list.findViewById(R.id.noapps) != null
				&& list.findViewById(R.id.noapps).getVisibility() == View.VISIBLE);
	}
}
