/*
 * Robolectric tests of the Status tab and the Help screen, on a device that the @Before method
 * sets up for each test: mounted external storage, registered filesystem stats, two installed apps
 * and another app as the default SMS handler. status() makes the Status tab refresh and returns
 * all of its text. smsButton() presses the default-SMS button and returns the intent it started.
 * help() and goPro() open Help from the options menu and press its go-pro control. The no-root
 * test sets the libsuperuser.su property, and the @After method clears it.
 */
package com.tordatro.flemingtonblackwood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordatro.flemingtonblackwood.Activities.HelpActivity;
import com.tordatro.flemingtonblackwood.Activities.MainActivity;
import com.tordatro.flemingtonblackwood.BizLogic.apps.StringHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephony.ShadowSms;

/** The Status tab and the Help screen. */
@RunWith(RobolectricTestRunner.class)
public class StatusHelpJobTest {

	/**
	 * Package id that the go-pro tests expect at the end of both the market link and the web store
	 * link.
	 */
	static final String PRO = "com.flashbakpro.flemingtonblackwood";

	/** An SD card with 512 MB of 1 GB free, and an SMS app of its own as the default. */
	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowStatFs uses 4096-byte blocks, so 262144 blocks make 1 GB in total and 131072 free
		// blocks make 512 MB, which are the figures the status text is expected to show.
		ShadowStatFs.registerStats("/", 262144, 131072, 131072);
		AppRun.install("com.example.notes", "Notes");
		AppRun.install("com.example.sms", "Messages");
		// Another app is the default at the start, so the status reads "Default SMS app: Messages
		// (com.example.sms)" and the button asks for this app to become the default.
		ShadowSms.setDefaultSmsPackage("com.example.sms");
	}

	@After
	public void withRoot() {
		// The property is read again on every root check, so a value left by the no-root test
		// would make later tests in the same JVM see no root as well.
		System.clearProperty("libsuperuser.su");
	}

	/** Shows the Status tab, or leaves it and comes back to it, and waits for its refresh. */
	static String status(MainActivity main) {
		// If the status activity already exists, it is paused, its root text is emptied and then
		// it is resumed. The wait below then ends only once a refresh has written the text again;
		// stale text would otherwise end the wait at once.
		Activity shown = main.getLocalActivityManager().getActivity("status");
		if (shown != null) {
			new Instrumentation().callActivityOnPause(shown);
			((TextView) shown.findViewById(R.id.txtStatusRoot)).setText("");
			new Instrumentation().callActivityOnResume(shown);
		}
		final Activity status = AppRun.tab(main, "status");
		AppRun.waitFor("the status", () -> AppRun.texts(status.findViewById(R.id.txtStatusRoot)).length() > 0);
		// The assertions read the result as the window's texts joined with " | ".
		return AppRun.texts(status.getWindow().getDecorView());
	}

	/** Presses the status tab's default SMS button; returns the screen it asks for. */
	static Intent smsButton(MainActivity main) {
		main.getLocalActivityManager().getActivity("status").findViewById(R.id.btnStatusDefaultSms).performClick();
		// Gives the intent the click started, or null if it started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void statusShowsTheDeviceAndFollowsABackupAndTheDefaultSmsApp() {
		MainActivity main = AppRun.start();
		String shown = status(main);
		// "Backup size: 0.0 MB" holds only because nothing has been backed up yet in this test.
		assertTrue(shown, shown.startsWith("Root access: granted | Backup location: " + SettingsJobTest.location()
				+ StringHelper.LINE_SEPARATOR + "(exists) | Backup size: 0.0 MB | Free at backup location: 512.00 MB"
				+ " | System: 512.00 MB free of 1.00 GB | Default SMS app: Messages (com.example.sms) | "));

		SettingsJobTest.backUp(SettingsJobTest.list(main, "backup"), "Notes");
		shown = status(main);
		// After Notes is backed up the size must move off 0.0 MB, which also shows that status()
		// really refreshed.
		assertFalse(shown, shown.contains("Backup size: 0.0 MB"));

		Intent asked = smsButton(main);
		assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, asked.getAction());
		// While another app is the default, the button asks Android to make this app the default
		// SMS app.
		assertEquals(AppRun.app().getPackageName(), asked.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
		ShadowSms.setDefaultSmsPackage(AppRun.app().getPackageName());
		shown = status(main);
		// Once this app is the default, the status names the previous default, which it must have
		// remembered from earlier, as the one to restore.
		assertTrue(shown, shown.contains("SMS app to restore as default: Messages (com.example.sms)"));
		// The same button now asks to hand the default back to com.example.sms.
		assertEquals("com.example.sms", smsButton(main).getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
	}

	@Test
	public void withoutRootAndAsTheDefaultSmsAppTheButtonOpensTheWirelessSettings() {
		// No program of that name exists, so Shell cannot start the root shell, SU.available()
		// returns false and the status reports root as not available.
		System.setProperty("libsuperuser.su", "no-su-here");
		ShadowSms.setDefaultSmsPackage(AppRun.app().getPackageName());
		MainActivity main = AppRun.start();
		assertTrue(status(main).startsWith("Root access: not available | "));
		// Without root, and with this app already the default, the button opens the wireless
		// settings instead of asking to change the default.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, smsButton(main).getAction());
	}

	static HelpActivity help(MainActivity main) {
		// Menu item id 2 starts HelpActivity; the activity is then built from the intent
		// MainActivity started, so it gets the same extras.
		shadowOf(main).clickMenuItem(2);
		return Robolectric.buildActivity(HelpActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static void goPro(HelpActivity help) {
		((ViewGroup) help.findViewById(R.id.layTordaTroProHelp)).getChildAt(1).performClick();
	}

	@Test
	public void helpShowsTheAppAndGoProOpensTheStore() {
		HelpActivity help = help(AppRun.start());
		String shown = AppRun.texts(help.findViewById(R.id.txtHelpAppInfo).getRootView());
		assertTrue(shown, shown.startsWith("Flash-bak v1.0 (Andromeda) | Without root:"));
		assertTrue(shown, shown.contains("Flash-bak Free limits the backup of Calls/SMS to: 5 days ONLY!"));
		assertEquals(View.VISIBLE, help.findViewById(R.id.layTordaTroProHelp).getVisibility());
		goPro(help);
		// Activities are not checked here, so the market: intent counts as started even though
		// nothing could handle it.
		assertEquals(Uri.parse("market://details?id=" + PRO), shadowOf(help).getNextStartedActivity().getData());
	}

	@Test
	public void withoutAStoreAppGoProOpensTheStoreWebPage() {
		HelpActivity help = help(AppRun.start());
		// With activity checks on, an intent that no activity resolves throws when started, so the
		// market: link fails and the app has to fall back.
		shadowOf(AppRun.app()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PRO));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		// The browser resolves only an intent equal to this one, so the fallback must use exactly
		// this action and URL.
		shadowOf(AppRun.app().getPackageManager()).addResolveInfoForIntent(web, browser);
		goPro(help);
		assertEquals(web.getData(), shadowOf(help).getNextStartedActivity().getData());
	}
}
