/*
 * Drives the Backup and Restore tabs under Robolectric to check labels end to end. Helpers open a
 * tab's current child activity inside its ActivityGroup, wait for its list to fill, tick rows by
 * their text and press a dialog's positive button. The outcome is then read from the latest toast
 * or from the store that BackupSetManager loads. Every test starts from the device set up in
 * device(), with two installed apps and the root-lookup property set, and root() clears that
 * property again afterwards. Label fixtures come from ManageLabelsJobTest.label and get a backup
 * date here.
 */
package com.tordatro.flemingtonblackwood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.tordatro.flemingtonblackwood.Activities.AppListRestoreActivity;
import com.tordatro.flemingtonblackwood.Activities.BackupSetBackupActivity;
import com.tordatro.flemingtonblackwood.Activities.MainActivity;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager;
import com.tordatro.flemingtonblackwood.results.ItemListResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Job: labels (backup sets) in backup and restore, from the Backup and Restore tabs. */
@RunWith(RobolectricTestRunner.class)
public class LabelsJobTest {

	/** A device without root: restores go through the package installer, no root shell runs. */
	@Before
	public void device() {
		// Paired with root(), which clears it after each test so other test classes don't inherit
		// it.
		System.setProperty("libsuperuser.su", "no-su-here");
		// Registers equal total, free and available block counts for the root path, so the
		// shadowed filesystem reports no used space.
		ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
		// Both apps are installed before each test so the backup list has rows; tests find them by
		// the labels Notes and Maps.
		AppRun.install("com.example.notes", "Notes");
		AppRun.install("com.example.maps", "Maps");
	}

	@After
	public void root() {
		System.clearProperty("libsuperuser.su");
	}

	/**
	 * Returns the empty string before any toast has shown, so callers can call contains on the
	 * result without a null check.
	 */
	static String toast() {
		return ShadowToast.getLatestToast() == null ? "" : AppRun.texts(ShadowToast.getLatestToast().getView());
	}

	/**
	 * Presses the positive button, waits until the latest toast contains toastPart, and then
	 * returns the whole toast so the caller can match a longer prefix such as '2 apps backed up
	 * ('.
	 */
	static String clickAndWait(AlertDialog dialog, String toastPart) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor("the toast " + toastPart, () -> toast().contains(toastPart));
		return toast();
	}

	/**
	 * Each tab holds an ActivityGroup whose current child changes when the list mode switches;
	 * this waits until that child has inflated the given view, so callers never work with a child
	 * that is still being replaced.
	 */
	static Activity current(MainActivity main, String tab, int view) {
		ActivityGroup group = (ActivityGroup) AppRun.tab(main, tab);
		AppRun.waitFor("the " + tab + " list", () -> group.getLocalActivityManager().getCurrentActivity().findViewById(view) != null);
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Besides the list view existing, this waits until its adapter has at least one row, since
	 * rows can arrive after the view is inflated.
	 */
	static Activity appList(MainActivity main, String tab) {
		Activity list = current(main, tab, R.id.lvApplicationList);
		AppRun.waitFor("the apps", () -> ((ListView) list.findViewById(R.id.lvApplicationList)).getCount() > 0);
		return list;
	}

	/**
	 * Clicks the given button on the app list and returns whatever child then carries the
	 * nobackupsets view, which is the label view the tests go on to use.
	 */
	static Activity toggle(MainActivity main, String tab, Activity list, int button) {
		list.findViewById(button).performClick();
		return current(main, tab, R.id.nobackupsets);
	}

	/**
	 * Picks the first row whose text contains name. It builds that row's view afresh through the
	 * adapter and clicks its checkbox, so the adapter's own listener records the tick.
	 */
	static void check(ListView list, String name, int checkBox) {
		int i = AppRun.rows(list).stream().map(r -> r.contains(name)).toList().indexOf(true);
		((CheckBox) list.getAdapter().getView(i, null, list).findViewById(checkBox)).performClick();
	}

	/** Checks the apps on the Backup tab and opens the backup dialog. */
	static AlertDialog backupDialog(MainActivity main, String... apps) {
		// The apps are ticked in the order given before the action button opens the dialog; the
		// dialog returned is simply the latest one Robolectric recorded.
		Activity list = appList(main, "backup");
		for (String app : apps)
			check(list.findViewById(R.id.lvApplicationList), app, R.id.chkApplicationSelect);
		list.findViewById(R.id.btnApplicationListAction).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Loads the store on every call instead of caching it, so the result reflects the latest save;
	 * returns the first set with that name, or null when none matches.
	 */
	static BackupSet stored(String name) {
		for (BackupSet set : BackupSetManager.loadBackupStore().BackupSets)
			if (set.Name.equals(name))
				return set;
		return null;
	}

	/**
	 * Sorted so that comparisons don't depend on the order in which backups were added to the set.
	 */
	static List<String> packages(BackupSet set) {
		return set.Backups.stream().map(b -> b.AndroidApplicationIdentifier).sorted().toList();
	}

	/**
	 * Wraps the sets in a mutable ArrayList, which is what the saveBackupSets calls receive.
	 */
	static ArrayList<BackupSet> sets(BackupSet... sets) {
		return new ArrayList<>(Arrays.asList(sets));
	}

	/**
	 * Trims each row's text so it can be compared with values like 'Work | 2 apps'.
	 */
	static List<String> rows(ListView list) {
		return AppRun.rows(list).stream().map(String::trim).toList();
	}

	/**
	 * A null date marks a label that was never backed up; the restore test relies on such a label
	 * being left out of the restore list.
	 */
	static BackupSet label(String name, Date backedUp, String... packages) {
		BackupSet set = ManageLabelsJobTest.label(name, packages);
		set.DateOfBackup = backedUp;
		return set;
	}

	@Test
	public void aLabelMadeInTheBackupDialogIsBackedUpFromTheLabelList() {
		MainActivity main = AppRun.start();
		// Ticking both apps makes the dialog title count 2.
		AlertDialog dialog = backupDialog(main, "Notes", "Maps");
		assertEquals("Backup 2 apps", shadowOf(dialog).getTitle().toString());
		dialog.findViewById(R.id.tglAccordionFold).performClick();
		((EditText) dialog.findViewById(R.id.editBackupSetName)).setText("Work");
		dialog.findViewById(R.id.btnColourPicker).performClick();
		GridView colours = ShadowDialog.getLatestDialog().findViewById(R.id.gvColourPicker);
		// The picker offers 54 colours; item 7 is picked so that the stored Colour is non-zero,
		// which is checked below.
		assertEquals(54, colours.getCount());
		colours.performItemClick(colours.getAdapter().getView(7, null, colours), 7, 7);
		// Only the count and the opening bracket are checked; what follows inside the brackets
		// isn't.
		assertTrue(clickAndWait(dialog, "backed up").startsWith("2 apps backed up ("));

		BackupSet work = stored("Work");
		assertEquals(Arrays.asList("com.example.maps", "com.example.notes"), packages(work));
		assertTrue(work.Colour != 0 && work.DoApps && work.DateOfBackup != null);

		// appList is called again because toggle needs the current app-list child to press the
		// switch button on.
		Activity labels = toggle(main, "backup", appList(main, "backup"), R.id.btnUseBackupSet_Backup);
		ListView list = labels.findViewById(R.id.lvBackupSetListSelect);
		assertEquals(Arrays.asList("Work | 2 apps"), rows(list));
		// Opens the selection popup; its first action, All, ticks every label, so the backup
		// dialog counts 1 label.
		labels.findViewById(R.id.btnSelectionBackupSets).performClick();
		ListView actions = shadowOf(AppRun.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lvActions);
		assertEquals(Arrays.asList("All", "None", "Invert selection"), AppRun.rows(actions));
		actions.performItemClick(actions.getAdapter().getView(0, null, actions), 0, 0);
		labels.findViewById(R.id.btnBackupSetListSelectAction).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Backup 1 label", shadowOf(dialog).getTitle().toString());
		// Passing toast() as the assertion message shows the actual toast text if the prefix
		// doesn't match.
		assertTrue(toast(), clickAndWait(dialog, "label").startsWith("1 label, 2 apps backed up ("));
	}

	@Test
	public void theRestoreLabelListOffersBackedUpLabelsAndRestoresTheirApps() {
		// The preference is committed before AppRun.start, and the tab is then read in label mode
		// directly without the toggle used on the Backup tab.
		PreferenceManager.getDefaultSharedPreferences(AppRun.app()).edit().putBoolean("UseBackupSetsForRestore", true).commit();
		MainActivity main = AppRun.start();
		// A fixed date one day after the epoch; it is compared unchanged after the restore to show
		// that restoring leaves DateOfBackup alone.
		Date backedUp = new Date(86400000L);
		BackupSetManager.saveBackupSets(sets(label("Work", backedUp, "com.example.notes", "com.example.maps"), label("Later", null)));
		// Restore offers only the label that has a backup date, while Backup offers both labels.
		assertEquals(Arrays.asList("Work"), BackupSetManager.listSetsForAction(ActionKind.Restore).stream().map(s -> s.Name).toList());
		assertEquals(2, BackupSetManager.listSetsForAction(ActionKind.Backup).size());

		Activity labels = current(main, "restore", R.id.nobackupsets);
		ListView list = labels.findViewById(R.id.lvBackupSetListSelect);
		assertEquals(Arrays.asList("Work | 2 apps"), rows(list));
		check(list, "Work", R.id.chkBackupSetListSelectItem);
		labels.findViewById(R.id.btnBackupSetListSelectAction).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Restore 1 label", shadowOf(dialog).getTitle().toString());
		assertEquals("Data (Root Required)", ((CheckBox) dialog.findViewById(R.id.chkBackupSetOptionData)).getText().toString());
		assertTrue(toast(), clickAndWait(dialog, "restored").startsWith("1 label, 2 apps restored ("));
		// The restore sets DateOfRestore but keeps the original DateOfBackup.
		assertEquals(backedUp, stored("Work").DateOfBackup);
		assertNotNull(stored("Work").DateOfRestore);

		// This button switches the restore tab back to the app list.
		labels.findViewById(R.id.btnUseApps).performClick();
		assertTrue(((ActivityGroup) AppRun.tab(main, "restore")).getLocalActivityManager().getCurrentActivity() instanceof AppListRestoreActivity);
	}

	@Test
	public void pickingAnExistingLabelAddsTheAppsAndABlankNameIsDated() {
		MainActivity main = AppRun.start();
		// Work already holds Maps, so after Notes is added it should hold both packages.
		BackupSetManager.saveBackupSet(label("Work", new Date(), "com.example.maps"));
		AlertDialog dialog = backupDialog(main, "Notes");
		dialog.findViewById(R.id.tglAccordionFold).performClick();
		dialog.findViewById(R.id.btnSelectBackupSet).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Choose Label", shadowOf(choose).getTitle().toString());
		// With only one label stored, the picker's spinner preselects it.
		assertEquals("Work", ((Spinner) choose.findViewById(R.id.spnBackupSets)).getSelectedItem());
		choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor("the choice", () -> true);
		assertEquals("Work", ((EditText) dialog.findViewById(R.id.editBackupSetName)).getText().toString());
		clickAndWait(dialog, "1 app backed up");
		assertEquals(Arrays.asList("com.example.maps", "com.example.notes"), packages(stored("Work")));

		// Reset so that the next clickAndWait can't match the first run's toast, which carries the
		// same text.
		ShadowToast.reset();
		dialog = backupDialog(main, "Maps");
		dialog.findViewById(R.id.tglAccordionFold).performClick();
		// The name field is left empty this time, so the app makes up the label name.
		clickAndWait(dialog, "1 app backed up");
		List<BackupSet> sets = BackupSetManager.loadBackupStore().BackupSets;
		assertEquals(2, sets.size());
		// The new label is appended after Work, and its name is 'Backup (' plus two digits, a
		// three-letter word and two colon-separated digit pairs.
		assertTrue(sets.get(1).Name, sets.get(1).Name.matches("Backup \\(\\d\\d \\w{3} \\d\\d:\\d\\d\\)"));
		assertEquals(Arrays.asList("com.example.maps"), packages(sets.get(1)));
	}

	@Test
	public void withoutLabelsTheEmptyTextShowsAndTheStoreMergesByIdentifier() {
		MainActivity main = AppRun.start();
		// With no labels stored, the label view shows its empty-state text.
		Activity labels = toggle(main, "backup", appList(main, "backup"), R.id.btnUseBackupSet_Backup);
		assertEquals(View.VISIBLE, labels.findViewById(R.id.nobackupsets).getVisibility());

		BackupSet work = label("Work", null, "com.example.notes");
		BackupSetManager.saveBackupSets(sets(work, label("Home", null)));
		BackupSet renamed = label("Office", new Date(), "com.example.maps");
		// Sharing Work's Identifier makes saveBackupSet replace Work instead of adding a label.
		// Saving [Work, Home] and then Office leaves [Home, Office], so the replacement goes to
		// the end, and Work's Notes entry is dropped for Office's Maps.
		renamed.Identifier = work.Identifier;
		BackupSetManager.saveBackupSet(renamed);
		assertEquals(Arrays.asList("Home", "Office"), BackupSetManager.loadBackupStore().BackupSets.stream().map(s -> s.Name).toList());
		assertEquals(Arrays.asList("com.example.maps"), packages(stored("Office")));

		// With this preference set, the Backup tab opens straight into label mode as a
		// BackupSetBackupActivity.
		PreferenceManager.getDefaultSharedPreferences(AppRun.app()).edit().putBoolean("UseBackupSetsForBackup", true).commit();
		main = AppRun.start();
		labels = current(main, "backup", R.id.nobackupsets);
		assertTrue(labels instanceof BackupSetBackupActivity);
		assertEquals(Arrays.asList("Home | 0 apps", "Office | 1 app"), rows(labels.findViewById(R.id.lvBackupSetListSelect)));
		// Nothing is ticked, so the action only shows a toast.
		labels.findViewById(R.id.btnBackupSetListSelectAction).performClick();
		assertEquals("Nothing selected to backup", toast());
	}

	@Test
	public void theFreeNoticeShowsForSmsAndCallLogLabelsAndRemindsEveryThirdTime() {
		MainActivity main = AppRun.start();
		// A label holding com.tordatro.sms makes the notice dialog appear before the backup
		// proceeds.
		BackupSetManager.saveBackupSet(label("Texts", null, "com.tordatro.sms"));
		Activity labels = toggle(main, "backup", appList(main, "backup"), R.id.btnUseBackupSet_Backup);
		check(labels.findViewById(R.id.lvBackupSetListSelect), "Texts", R.id.chkBackupSetListSelectItem);
		labels.findViewById(R.id.btnBackupSetListSelectAction).performClick();
		// Confirms the backup dialog; the notice follows it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor("the notice", () -> true);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Flash-bak Free", shadowOf(notice).getTitle().toString());
		CheckBox remind = notice.findViewById(R.id.chkSysAppMessage);
		assertEquals("Remind me later", remind.getText().toString());
		// Ticking the box here is what makes the later runs skip the notice.
		remind.setChecked(true);
		assertTrue(toast(), clickAndWait(notice, "label").startsWith("1 label, 1 app backed up ("));

		// With "Remind me later" the notice skips two runs and shows on the third; without it,
		// every time.
		int[] proceeded = {0};
		ItemListResult calls = new ItemListResult(sets(label("Calls", null, "com.tordatro.calllog")));
		List<Boolean> shown = new ArrayList<>();
		for (int run = 0; run < 4; run++) {
			// A notice is detected by the latest dialog changing identity across the call.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			// The one-element array lets the lambda count calls, since a captured local must be
			// effectively final; the count reaches 4 because the callback runs whether or not the
			// notice showed.
			AppHelper.checkSysAppsAndProceed(main, ActionKind.Backup, calls, true, () -> proceeded[0]++);
			notice = ShadowAlertDialog.getLatestAlertDialog();
			shown.add(notice != before);
			// The notice shown on run 2 is confirmed without ticking the box, which is why run 3
			// shows it again.
			if (notice != before)
				notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppRun.waitFor("the check", () -> true);
		}
		assertEquals(Arrays.asList(false, false, true, true), shown);
		assertEquals(4, proceeded[0]);
	}
}
