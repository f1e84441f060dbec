/*
 * Drives the Settings screen the way a user does. A test opens it from the main menu, taps
 * preferences, and passes the screen's result code and intent back to MainActivity. Each test then
 * checks the main screen. Some changes only redraw the open lists, with RESULT_OK and no intent.
 * Others return an intent whose "result" extra is -99; MainActivity then finishes and starts
 * again, and the test builds the new instance from the intent it started. Backup-location changes
 * open confirm dialogs whose buttons decide whether the backups are moved, only switched, or left
 * alone. Every test starts from the @Before device, whose storage is mounted and reported as fully
 * free.
 */
package com.tordatro.flemingtonblackwood;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordatro.flemingtonblackwood.Activities.BackupSetRestoreActivity;
import com.tordatro.flemingtonblackwood.Activities.MainActivity;
import com.tordatro.flemingtonblackwood.Activities.SettingsActivity;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.config.settings.ScopeSettings;

import java.io.File;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened from the main menu: every preference takes effect on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	/**
	 * Every checkbox preference; the defaults test expects each of them to be unchecked on a fresh
	 * install.
	 */
	static final String[] KEYS = { "UseBackupSetsForBackup", "UseBackupSetsForRestore", "HideSystemApps",
			"HideTabLabels", "UseColours", "ShowBackupRestoreIndicator", "ShowBackupSetIndicator", "ShowNotifications" };

	/** A device with its SD card mounted and 1 GB free. */
	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers block counts for "/" in which every block is free and available, so the app's
		// free-space checks see the whole 1 GB.
		ShadowStatFs.registerStats("/", 262144, 262144, 262144);
		AppRun.install("com.example.notes", "Notes");
	}

	static Activity list(MainActivity main, String tab) {
		// Each tab holds an ActivityGroup, and the list is the current child of its
		// LocalActivityManager, which ShadowLocalActivityManager supplies. The wait ends once the
		// child's layout contains the empty-list view.
		final Activity list = ((ActivityGroup) AppRun.tab(main, tab)).getLocalActivityManager().getCurrentActivity();
		AppRun.waitFor("the " + tab + " list", () -> list.findViewById(R.id.noapps) != null);
		return list;
	}

	static View row(Activity list, String name) {
		ListView view = (ListView) list.findViewById(R.id.lvApplicationList);
		// The adapter may still be null while the list loads; then, or when no row matches, null
		// is returned. The match is on a substring of the row's texts, so the first row containing
		// the name wins.
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			if (AppRun.texts(row).contains(name))
				return row;
		}
		return null;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs whatever the click posted, such as the next dialog or a list
		// refresh.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a preference's row; for a text preference, enters the text and presses OK. */
	static void tap(SettingsActivity settings, String key, String text) {
		ListView rows = settings.getListView();
		int i = 0;
		// The preference has no bounds check, so it must be on the screen; the item is compared by
		// identity with the Preference object.
		while (rows.getAdapter().getItem(i) != settings.findPreference(key))
			i++;
		// For a text preference the click opens its dialog; the text is set in the dialog's edit
		// field and only takes effect through OK.
		shadowOf(rows).performItemClick(i);
		if (text != null) {
			((EditTextPreference) settings.findPreference(key)).getEditText().setText(text);
			press(dialog(), AlertDialog.BUTTON_POSITIVE);
		}
	}

	/** Opens Settings from the main menu, makes the changes and goes back with the screen's result. */
	static SettingsActivity settings(MainActivity main, Consumer<SettingsActivity> changes) {
		// Menu item 1 is the one that starts Settings for a result; the started intent is then
		// used to build the real SettingsActivity.
		shadowOf(main).clickMenuItem(1);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
		changes.accept(settings);
		// Delivers whatever code and intent Settings has set by now, as if the user had pressed
		// back, so MainActivity reacts as it would on a device.
		shadowOf(main).receiveResult(started.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		return settings;
	}

	/** Backs up one app from the Backup tab. */
	static void backUp(Activity list, String name) {
		row(list, name).findViewById(R.id.chkApplicationSelect).performClick();
		list.findViewById(R.id.btnApplicationListAction).performClick();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// The backup finishes asynchronously; it is done once the latest toast contains "backed
		// up".
		AppRun.waitFor("the backup", () -> ShadowToast.getLatestToast() != null
				&& AppRun.texts(ShadowToast.getLatestToast().getView()).contains("backed up"));
	}

	static long shown(String title) {
		// Counts every AlertDialog shown with that title, not just the latest one, so a second
		// dialog opened on top would be caught.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && title.equals(shadowOf((AlertDialog) d).getTitle())).count();
	}

	static int colour(View row) {
		return ((TextView) row.findViewById(R.id.txtApplicationTitle)).getCurrentTextColor();
	}

	@Test
	public void settingsTakeEffectOnTheMainScreen() {
		AppRun.install("com.android.clock", "Clock");
		MainActivity main = AppRun.start();
		Activity list = list(main, "backup");
		// The colour Clock has before UseColours is turned on, kept for comparison afterwards.
		int plain = colour(row(list, "Clock"));
		assertEquals(View.GONE, row(list, "Notes").findViewById(R.id.txtAppIndicator).getVisibility());

		SettingsActivity settings = settings(main, s -> {
			for (String key : new String[] { "UseColours", "ShowBackupRestoreIndicator", "ShowBackupSetIndicator", "ShowNotifications" })
				tap(s, key, null);
		});
		// These four preferences only need the lists redrawn: OK with no result intent, and the
		// same MainActivity goes on.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertNull(shadowOf(settings).getResultIntent());
		list = list(main, "backup");
		assertTrue(colour(row(list, "Clock")) != plain);
		assertEquals(View.VISIBLE, row(list, "Notes").findViewById(R.id.txtAppIndicator).getVisibility());
		assertEquals(View.VISIBLE, row(list, "Notes").findViewById(R.id.llayBackupSetIndicators).getVisibility());
		backUp(list, "Notes");
		NotificationManager notifications = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// With ShowNotifications on, the backup posts a notification; the first one's title is
		// checked.
		assertEquals("Flash-bak Backup", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));

		settings = settings(main, s -> {
			for (String key : new String[] { "HideSystemApps", "UseBackupSetsForRestore", "HideTabLabels" })
				tap(s, key, null);
		});
		// The -99 result makes MainActivity finish and start itself again, because these
		// preferences change the tabs and which apps are loaded.
		assertEquals(-99, shadowOf(settings).getResultIntent().getIntExtra("result", 0));
		assertTrue(main.isFinishing());
		final MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The restarted activity builds its tabs asynchronously; the status tab's spec appears
		// once they exist.
		AppRun.waitFor("the tabs", () -> shadowOf(again.getTabHost()).getSpecByTag("status") != null);
		assertEquals("", shadowOf(shadowOf(again.getTabHost()).getSpecByTag("backup")).getIndicatorLabel());
		// With backup sets used for restore, the restore tab hosts BackupSetRestoreActivity
		// instead of the app list.
		assertTrue(((ActivityGroup) AppRun.tab(again, "restore")).getLocalActivityManager().getCurrentActivity() instanceof BackupSetRestoreActivity);
		list = list(again, "backup");
		// Clock is gone under HideSystemApps, while Notes is still listed.
		assertNull(row(list, "Clock"));
		assertTrue(row(list, "Notes") != null);
	}

	static String location() {
		return AppHelper.getBackupManager().backupDir;
	}

	@Test
	public void changedLocationMovesTheBackupsOnYesAndNotOnNo() throws Exception {
		MainActivity main = AppRun.start();
		backUp(list(main, "backup"), "Notes");
		// The location in use before any change, read from the backup manager.
		final String old = location();
		final File moved = new File(AppRun.app().getFilesDir(), "moved");
		final File existing = new File(AppRun.app().getFilesDir(), "existing");
		existing.mkdirs();

		SettingsActivity settings = settings(main, s -> {
			tap(s, "BackupLocation", moved.getPath());
			assertEquals("Create Backup/Restore Location", shadowOf(dialog()).getTitle());
			press(dialog(), AlertDialog.BUTTON_POSITIVE);
			// The move runs in the background; it has finished once the preference summary shows
			// the new path.
			AppRun.waitFor("the move", () -> moved.getPath().equals(s.findPreference("BackupLocation").getSummary()));
		});
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// Yes on the create dialog moves the backups: the old folder ends up empty and the new one
		// holds the app's folder.
		assertArrayEquals(new String[0], new File(old).list());
		assertArrayEquals(new String[] { "com.example.notes" }, moved.list());
		assertTrue(row(list(main, "restore"), "Notes") != null);

		settings(main, s -> {
			tap(s, "BackupLocation", existing.getPath());
			// A folder that already exists gets a different dialog than one that must be created.
			AlertDialog asked = dialog();
			assertEquals("Backup/Restore Location", shadowOf(asked).getTitle());
			tap(s, "BackupLocation", old);
			// Tapping the preference again while the dialog is open must not stack a second
			// location dialog.
			assertEquals("one location dialog at a time", 1, shown("Backup/Restore Location"));
			// The neutral button switches to the existing folder without moving anything, so the
			// backups stay in "moved" and the restore list under the new location no longer shows
			// Notes.
			press(asked, AlertDialog.BUTTON_NEUTRAL);
			AppRun.waitFor("the switch", () -> existing.getPath().equals(s.findPreference("BackupLocation").getSummary()));
		});
		assertEquals(existing.getPath(), new ScopeSettings(main).getBackupLocation());
		assertArrayEquals(new String[] { "com.example.notes" }, moved.list());
		assertNull(row(list(main, "restore"), "Notes"));
	}

	@Test
	public void cancelAndAnUnwritableFolderKeepTheLocation() throws Exception {
		MainActivity main = AppRun.start();
		final String old = location();
		final File file = new File(AppRun.app().getFilesDir(), "file");
		file.createNewFile();
		SettingsActivity settings = settings(main, s -> {
			// Cancel on the create dialog keeps the old location and creates nothing.
			tap(s, "BackupLocation", new File(AppRun.app().getFilesDir(), "other").getPath());
			press(dialog(), AlertDialog.BUTTON_NEGATIVE);
			// The new folder would lie under a plain file, so it cannot be created even after Yes,
			// and the location stays as it was.
			tap(s, "BackupLocation", new File(file, "sub").getPath());
			press(dialog(), AlertDialog.BUTTON_POSITIVE);
		});
		// The backup manager, the stored setting and the summary must all still name the old
		// location.
		assertEquals(old, location());
		assertEquals(old, new ScopeSettings(main).getBackupLocation());
		assertEquals(old, settings.findPreference("BackupLocation").getSummary());
		assertFalse(new File(AppRun.app().getFilesDir(), "other").exists());
	}

	@Test
	public void defaultsAndANonNumericSpaceWarning() {
		MainActivity main = AppRun.start();
		final ScopeSettings scope = new ScopeSettings(main);
		settings(main, s -> {
			for (String key : KEYS)
				assertFalse(key, ((CheckBoxPreference) s.findPreference(key)).isChecked());
			// The space warning defaults to "100", and the location summary matches the manager's
			// current folder.
			assertEquals("100", ((EditTextPreference) s.findPreference("MinAvailableSpaceWarning")).getText());
			assertEquals(location(), s.findPreference("BackupLocation").getSummary());
			tap(s, "MinAvailableSpaceWarning", "2000");
			// 2000 MB wanted against 1 GB free brings up the alert dialog instead of calling back.
			assertEquals("2000 MB wanted, 1 GB free", "Available space alert!", spaceCheck(main));
			tap(s, "MinAvailableSpaceWarning", "");
			// An empty entry leaves the stored number at 100, which 1 GB satisfies, so no alert
			// follows.
			assertEquals(100, scope.getMinAvailableSpaceWarning());
			assertEquals("no alert", spaceCheck(main));
			// "1e3" is not accepted as the number either, and the value stays at 100.
			tap(s, "MinAvailableSpaceWarning", "1e3");
			assertEquals(100, scope.getMinAvailableSpaceWarning());
		});
	}

	/** The free-space check a backup makes before each app: its alert's title, or "no alert". */
	static String spaceCheck(Activity activity) {
		// A one-element array lets the callback lambda record the outcome, which a plain local
		// could not. The callback runs only when no alert is needed; otherwise the title of the
		// latest dialog is read.
		final String[] result = { "" };
		AppHelper.checkFreeSpace(activity, ActionKind.Backup, value -> result[0] = "no alert");
		return result[0].isEmpty() ? shadowOf(dialog()).getTitle().toString() : result[0];
	}
}
