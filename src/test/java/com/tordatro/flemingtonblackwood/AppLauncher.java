/*
 * Starts the app through AppRun with a local StubServer on port 80. That server is given
 * stubs/version.txt and a report folder under target. Robolectric's StatFs is then made to report
 * this machine's disk sizes for the app's backup and root paths. Each of the four tabs is opened
 * in turn, and its label and content are printed. List tabs print one line per row, or the no-apps
 * text when the list stays empty. The status tab prints every text in its window. The server is
 * stopped in finally, so a failed step does not leave port 80 held.
 */
package com.tordatro.flemingtonblackwood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordatro.flemingtonblackwood.Activities.MainActivity;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.BizLogic.backup.BackupManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

/**
 * The start command (see README): the host starts the app from its launcher under Robolectric,
 * with the stand-in server on port 80, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void run() throws Exception {
		StubServer server = new StubServer();
		server.start(80, new File("stubs/version.txt"), new File("target/reports"));
		try {
			MainActivity main = AppRun.start();
			// A device's StatFs reports its disks; Robolectric's reports 0 unless the host gives
			// it sizes: this machine's, from the nearest folder that exists here.
			BackupManager manager = AppHelper.getBackupManager();
			for (String path : new String[] { manager.backupDir, manager.rootPath }) {
				File disk = new File(path);
				// Walks up to the nearest existing ancestor, since the backup folder may not exist
				// yet on this machine.
				while (!disk.exists())
					disk = disk.getParentFile();
				int block = ShadowStatFs.BLOCK_SIZE;
				// Byte counts are turned into StatFs blocks by dividing by Robolectric's block
				// size, and each path is registered under its own name.
				ShadowStatFs.registerStats(path, (int) (disk.getTotalSpace() / block), (int) (disk.getFreeSpace() / block),
						(int) (disk.getUsableSpace() / block));
			}
			System.out.println("Flash-bak main screen");
			for (String tag : new String[] { "backup", "restore", "labels", "status" }) {
				Activity tab = AppRun.tab(main, tag);
				// The backup and restore tabs are ActivityGroups whose visible screen is their
				// current child activity, while other tabs are shown directly.
				Activity shown = tab instanceof ActivityGroup ? ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity() : tab;
				AppRun.waitFor(tag, () -> shown.getWindow().getDecorView().findViewById(android.R.id.content) != null);
				System.out.println("== tab " + tag + ": " + shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getIndicatorLabel());
				ListView list = (ListView) shown.findViewById(R.id.lvApplicationList);
				// Only the list tabs have lvApplicationList, so the status tab falls through to
				// the else branch.
				if (list != null) {
					AppRun.waitFor("the " + tag + " list", () -> list.getCount() > 0 || shown.findViewById(R.id.noapps).getVisibility() == View.VISIBLE);
					for (String row : AppRun.rows(list))
						System.out.println("  " + row);
					if (list.getCount() == 0)
						System.out.println("  " + AppRun.texts(shown.findViewById(R.id.noapps)));
				} else {
					TextView status = shown.findViewById(R.id.txtStatusSystemSpace);
					// A missing status view passes at once, so a layout without that line does not
					// wait out the timeout.
					AppRun.waitFor("the status lines", () -> status == null || status.length() > 0);
					System.out.println("  " + AppRun.texts(shown.getWindow().getDecorView()));
				}
			}
		} finally {
			server.stop();
		}
	}
}
