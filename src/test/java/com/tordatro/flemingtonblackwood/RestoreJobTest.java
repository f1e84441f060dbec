/*
 * End-to-end restore checks run through the real backup and restore tabs under Robolectric. The
 * first test installs an app with known private files and backs it up. It then damages the files,
 * restores them through a reopened root shell, and compares the content, file set, owner, modes
 * and backup record. The second test restores a deleted app's APK twice: once with root, and once
 * with the libsuperuser su property pointed elsewhere so that the package installer must be
 * started. The third test builds a backup folder by hand to check which folders are listed, their
 * indicator colours and the Installed filter. The screen helpers come from BackupJobTest through
 * its static import.
 */
package com.tordatro.flemingtonblackwood;

import static com.tordatro.flemingtonblackwood.BackupJobTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.apps.BackupManager;
import com.tordatro.flemingtonblackwood.BizLogic.backup.AppState;
import com.tordatro.flemingtonblackwood.BizLogic.backup.StateColors;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ApplicationBackups;
import com.tordatro.flemingtonblackwood.BizLogic.shell.ShellExecutor;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RestoreJobTest {

	/**
	 * Runs after every test so that a test which takes root away does not leave it gone for the
	 * tests that follow in the same run.
	 */
	@After
	public void clearRoot() {
		System.clearProperty("libsuperuser.su");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void restoresAnAppsDataByteForByte() throws Exception {
		File data = new File(AppRun.install("com.example.notes", "Notes").applicationInfo.dataDir);
		// Every byte value from 0 to 255 appears once, so any text or charset conversion during
		// backup or restore would change the file and fail the byte-for-byte comparison.
		byte[] bytes = new byte[256];
		for (int i = 0; i < 256; i++)
			bytes[i] = (byte) i;
		Files.write(new File(data, "bin.dat").toPath(), bytes);
		new File(data, "sub").mkdir();
		Files.write(new File(data, "sub/deep.txt").toPath(), "deep".getBytes());
		// A private mode is set before the backup, so the check right after it can tell whether
		// the backup changed the modes of the files it read.
		Files.setPosixFilePermissions(new File(data, "bin.dat").toPath(), PosixFilePermissions.fromString("rw-------"));
		freeSpace(1000);
		Activity list = open("backup");
		check(list, "Notes");
		go(list, true);
		waitToast("1 app backed up");
		// the backup reads the app's private files as root and leaves their modes as they were
		assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(data, "bin.dat").toPath())));
		// settings.txt is not written here, so it must come with the data that AppRun.install
		// creates; the expected list is kept sorted to match the sorted zip entries.
		List<String> files = Arrays.asList("bin.dat", "settings.txt", "sub/deep.txt");
		List<FileHeader> entries = new ZipFile(new File(folder("com.example.notes"), "data_bak.zip").getPath()).getFileHeaders();
		// Folder entries end in "/" and are dropped, and sorting makes the comparison independent
		// of the order in which the zip was written.
		assertEquals(files, entries.stream().map(FileHeader::getFileName).filter(n -> !n.endsWith("/")).sorted().collect(Collectors.toList()));

		// One file is changed and one is removed, so the restore must both overwrite content and
		// recreate a missing file in a subfolder.
		Files.write(new File(data, "bin.dat").toPath(), "lost".getBytes());
		new File(data, "sub/deep.txt").delete();
		list = open("restore");
		// a closed root shell is opened again by the next root command
		ShellExecutor.run("true", true, null);
		ShellExecutor.closeShell();
		check(list, "Notes");
		AlertDialog dialog = go(list, true);
		// The confirm dialog's title counts the checked apps, so exactly one row must be checked.
		assertEquals("Restore 1 app", shadowOf(dialog).getTitle());
		waitToast("1 app restored (");
		assertArrayEquals(bytes, Files.readAllBytes(new File(data, "bin.dat").toPath()));
		assertEquals("deep", new String(Files.readAllBytes(new File(data, "sub/deep.txt").toPath())));
		// Only regular files are listed, relative to the data folder, so the restore may add no
		// file beyond the three that were backed up.
		assertEquals(files, Files.walk(data.toPath()).filter(Files::isRegularFile).map(f -> data.toPath().relativize(f).toString()).sorted().collect(Collectors.toList()));
		// The owner is checked both on a restored file and on the data folder itself, so the top
		// folder is covered as well as its contents.
		assertEquals(10123, Files.getAttribute(new File(data, "bin.dat").toPath(), "unix:uid"));
		assertEquals(10123, Files.getAttribute(data.toPath(), "unix:uid"));
		// The walk includes the data folder itself, and none of the paths may carry the
		// others-write bit.
		assertEquals(Arrays.asList(), Files.walk(data.toPath()).filter(RestoreJobTest::worldWritable).collect(Collectors.toList()));
		assertNotNull(record("com.example.notes").DateOfRestore);
		// After the restore, the app must still appear in the Backup list.
		assertNotNull(ApplicationBackups.findApplicationInList(AppRepository.getApplications(ActionKind.Backup), "com.example.notes"));
	}

	/**
	 * Serves as a stream filter, which cannot throw checked exceptions, so the IOException is
	 * rethrown unchecked.
	 */
	static boolean worldWritable(Path path) {
		try {
			return Files.getPosixFilePermissions(path).contains(PosixFilePermission.OTHERS_WRITE);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Reads the app's backup record from the file with the default record name in that app's
	 * backup folder; the tests read DateOfRestore from it.
	 */
	static AndroidApplication record(String pkg) {
		return AppRepository.readBackup(new File(folder(pkg), BackupManager.defaultDatFileName()));
	}

	@Test
	public void installsTheApkAsRootOrThroughThePackageInstaller() throws Exception {
		File data = new File(AppRun.install("com.example.notes", "Notes").applicationInfo.dataDir);
		freeSpace(1000);
		Activity list = open("backup");
		check(list, "Notes");
		go(list, false);
		waitToast("1 app backed up");
		// Removing the package from the shadow package manager makes the restore treat the app as
		// not installed, so the APK has to be installed.
		shadowOf(AppRun.app().getPackageManager()).deletePackage("com.example.notes");
		File apk = new File(folder("com.example.notes"), "base.apk");
		// The APK is made private first, so the check after the root restore can see that the
		// restore changed its mode.
		Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));

		// root: the leftover data folder is removed, then chmod and pm install -r run in the root
		// shell; pm's outcome is not checked, so the restore counts and no installer is started
		list = open("restore");
		check(list, "Notes");
		go(list, false);
		waitToast("1 app restored");
		assertFalse(data.exists());
		assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath())));
		assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
		assertTrue(shown("error").isEmpty());
		assertNotNull(record("com.example.notes").DateOfRestore);

		// no root: Data is not offered and the package installer is started for the backed-up APK
		System.setProperty("libsuperuser.su", "no-su-here");
		list = open("restore");
		check(list, "Notes");
		// The dialog returned for the restore has its Data option disabled, because the app data
		// cannot be restored without root.
		assertFalse(go(list, false).findViewById(R.id.chkOptionData).isEnabled());
		waitToast("1 app restored", 2);
		// Only the no-root restore may start an activity; the root restore above was checked to
		// have started none.
		Intent intent = shadowOf(AppRun.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(apk), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals("com.android.packageinstaller.PackageInstallerActivity", intent.getComponent().getClassName());
	}

	/**
	 * Writes a bare backup record into dir/pkg; substring(12) drops the 12 characters of
	 * "com.example.", so "com.example.notes" gets the name "notes".
	 */
	static void writeRecord(File dir, String pkg, Date backup, Date restore) {
		AndroidApplication app = new AndroidApplication(pkg);
		app.Name = pkg.substring(12);
		app.DateOfBackup = backup;
		app.DateOfRestore = restore;
		new File(dir, pkg).mkdirs();
		AppRepository.writeBackup(app, new File(dir, pkg));
	}

	@Test
	public void listsReadableBackupsAndMarksThoseToRestore() throws Exception {
		AppRun.install("com.example.notes", "Notes");
		AppRun.install("com.example.zebra", "Zebra");
		// The backup folder sits beside the cache folder in the app's own storage, so the test can
		// create any layout it wants there.
		File dir = new File(AppRun.app().getCacheDir().getParentFile(), "backups");
		pref("BackupLocation", dir.getPath());
		pref("ShowBackupRestoreIndicator", true);
		// Seven entries: "gone" is not installed, "notes" and "zebra" are, "other" has its record
		// under a different file name, "bad" holds a record that is not a zip, "empty" has no
		// record, and "file" is a plain file.
		writeRecord(dir, "com.example.gone", new Date(2000), null);
		writeRecord(dir, "com.example.notes", new Date(2000), new Date(1000));
		writeRecord(dir, "com.example.zebra", new Date(1000), new Date(2000));
		writeRecord(dir, "com.example.other", new Date(1000), null);
		new File(dir, "com.example.other/" + BackupManager.defaultDatFileName()).renameTo(new File(dir, "com.example.other/Other.dat"));
		new File(dir, "com.example.bad").mkdirs();
		Files.write(new File(dir, "com.example.bad/" + BackupManager.defaultDatFileName()).toPath(), "not a zip".getBytes());
		new File(dir, "com.example.empty").mkdirs();
		Files.write(new File(dir, "com.example.file").toPath(), new byte[1]);

		Activity list = open("restore");
		List<String> rows = AppRun.rows(lv(list));
		// The second " | " field of each row is the name; only the three folders that have a
		// readable default record are listed, in name order.
		assertEquals(Arrays.asList("gone", "notes", "zebra"), rows.stream().map(r -> r.split(" \\| ")[1]).collect(Collectors.toList()));
		// The unreadable record is logged under the app's log tag, and the list is still built.
		assertTrue(ShadowLog.getLogsForTag("Flash-bak").stream().anyMatch(l -> l.msg.startsWith("Error unzipping") && l.msg.contains("com.example.bad")));
		int[] colours = new int[3];
		for (int i = 0; i < 3; i++)
			colours[i] = ((TextView) lv(list).getAdapter().getView(i, null, lv(list)).findViewById(R.id.txtAppIndicator)).getCurrentTextColor();
		int restore = StateColors.colorFor(AppState.Restore);
		// "gone" was backed up at 2000 and never restored, and "notes" was backed up at 2000 after
		// a restore at 1000; both get the Restore colour. "zebra" was restored at 2000 after a
		// backup at 1000, so its indicator colour is 0.
		assertArrayEquals(new int[] { restore, restore, 0 }, colours);
		// The options offered by the selection menu include "Not Installed"; choosing "Installed"
		// checks the installed apps "notes" and "zebra".
		assertTrue(choose(list, "Installed").contains("Not Installed"));
		assertEquals(Arrays.asList("notes", "zebra"), selected(list));
		choose(list, "Not Installed");
		assertEquals(Arrays.asList("gone"), selected(list));

		// a backup location that cannot be created: the empty-list text
		pref("BackupLocation", new File(dir, "com.example.file/backups").getPath());
		list = open("restore");
		assertEquals(View.VISIBLE, list.findViewById(R.id.noapps).getVisibility());
		assertEquals("No apps", ((TextView) list.findViewById(R.id.noapps)).getText().toString());
	}
}
