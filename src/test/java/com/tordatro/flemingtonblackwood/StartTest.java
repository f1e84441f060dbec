/*
 * Robolectric test that installs an app labelled Notes, starts MainActivity through AppRun and
 * opens its "backup" tab. It then checks that the tab's current activity lists that app along with
 * Call Log and SMS Messages entries.
 */
package com.tordatro.flemingtonblackwood;

import static org.junit.Assert.assertTrue;

import android.app.ActivityGroup;
import android.widget.ListView;

import com.tordatro.flemingtonblackwood.Activities.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherReachesMainActivityAndTheBackupTabListsInstalledApps() {
		AppRun.install("com.example.notes", "Notes");
		MainActivity main = AppRun.start();
		ActivityGroup backup = (ActivityGroup) AppRun.tab(main, "backup");
		final android.app.Activity list = backup.getLocalActivityManager().getCurrentActivity();
		// The list fills in after the tab starts, so the test waits until the ListView exists and
		// holds at least one row before it reads the rows.
		AppRun.waitFor("the app list", () -> list.findViewById(R.id.lvApplicationList) != null
				&& ((ListView) list.findViewById(R.id.lvApplicationList)).getCount() > 0);
		List<String> rows = AppRun.rows((ListView) list.findViewById(R.id.lvApplicationList));
		assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("Notes")));
		// Only Notes was installed, so the Call Log and SMS Messages rows must be added by the
		// list itself and not found among installed packages.
		assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("Call Log")));
		assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("SMS Messages")));
	}
}
