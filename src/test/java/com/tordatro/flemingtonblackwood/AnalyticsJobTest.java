/*
 * Starts the app under Robolectric with the libsuperuser.su property set, opens the backup tab,
 * picks Settings from the menu, and then reads every hit HitStore holds. It checks that the
 * expected screen start and end hits are present, that the first event carries the failed root
 * check, and that every hit shares one client id, carries its own time, and names the app's
 * package. The property is cleared after each test.
 */
package com.tordatro.flemingtonblackwood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.a.a.a.HitStore;
import com.google.a.a.a.HitStore.Hit;
import com.tordatro.flemingtonblackwood.Activities.AppListBackupActivity;
import com.tordatro.flemingtonblackwood.Activities.BackupActivityGroup;
import com.tordatro.flemingtonblackwood.Activities.MainActivity;
import com.tordatro.flemingtonblackwood.Activities.MainSplashActivity;
import com.tordatro.flemingtonblackwood.Activities.SettingsActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens and events reach the analytics tracker as hits, each through the app's aj. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {

	@After
	public void clearRoot() {
		// System properties live for the whole JVM, so without this the property set in the test
		// would carry into later tests.
		System.clearProperty("libsuperuser.su");
	}

	@Test
	public void screenStartsStopsAndEventsArriveAsHits() {
		System.setProperty("libsuperuser.su", "no-su-here");
		HitStore.clear();
		// Taken before the app starts, so every hit time can be checked against this lower bound.
		long before = System.currentTimeMillis();
		MainActivity main = AppRun.start();
		AppRun.tab(main, "backup");
		MenuJobTest.pick(main, "Settings");
		// The Settings activity is built from the intent the main activity started for result,
		// then driven through setup, pause and stop, so both its start and end screens are among
		// the expected hits.
		Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent)
				.setup().pause().stop();

		List<Hit> hits = HitStore.getHits();
		// The greedy regex removes everything up to the last dot: a cd of
		// "com.tordatro.flemingtonblackwood.Activities.SettingsActivity" with sc "start" becomes
		// "SettingsActivity start".
		List<String> screens = hits.stream().filter(h -> h.type.equals("appview"))
				.map(h -> h.params.get("cd").replaceAll(".*\\.", "") + " " + h.params.get("sc")).collect(Collectors.toList());
		// Membership rather than equality, so extra or repeated screen hits do not fail the test;
		// the failure message shows the whole list.
		for (String screen : new String[] { "MainSplashActivity start", "MainSplashActivity end", "BackupActivityGroup start",
				"AppListBackupActivity start", "SettingsActivity start", "SettingsActivity end" })
			assertTrue(screens.toString(), screens.contains(screen));

		// The splash's root check, logged with its four fields.
		Hit event = hits.stream().filter(h -> h.type.equals("event")).findFirst().get();
		// Only the first event hit is checked; findFirst().get throws NoSuchElementException if
		// there is none.
		assertEquals("TordaTroApplication RootPermission Fail 0",
				event.params.get("ec") + " " + event.params.get("ea") + " " + event.params.get("el") + " " + event.params.get("ev"));

		// aj filled in the tracker's client id and passed the hit's time on.
		String clientId = hits.get(0).params.get("cid");
		// hits.get(0) is safe here because the screen assertions above already needed hits to
		// exist.
		assertFalse(clientId.isEmpty());
		for (Hit hit : hits) {
			assertEquals(clientId, hit.params.get("cid"));
			assertEquals(hit.time, Long.parseLong(hit.params.get("ht")));
			assertTrue(hit.time >= before && hit.time <= System.currentTimeMillis());
			assertEquals("com.tordatro.flemingtonblackwood", hit.appId);
		}
	}
}
