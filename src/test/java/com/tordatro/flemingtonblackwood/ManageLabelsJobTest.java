/*
 * Exercises the Labels tab under Robolectric. startWithLabels installs three apps and saves the
 * labels Work and Home, and Home holds one package that is never installed. labelsTab starts the
 * app again and returns the tab once laid out, so each call re-reads the stored labels. Helpers
 * read the expandable list the way it draws, tap a child row or long-press a group to get the
 * dialog it opens, and return the toast a button press leaves. The last test calls
 * BackupSetManager directly and checks what reaches the store file.
 */
package com.tordatro.flemingtonblackwood;

import static com.tordatro.flemingtonblackwood.LabelsJobTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Spinner;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.Backup;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: manage labels on the Labels tab (BackupSetActivity). */
@RunWith(RobolectricTestRunner.class)
public class ManageLabelsJobTest {

	/**
	 * Clears the property set by the second test so it doesn't leak into other tests.
	 */
	@After
	public void root() {
		System.clearProperty("libsuperuser.su");
	}

	/**
	 * Every Backup gets the new set's Identifier as its BackupSetIdentifier, so entries point at
	 * their label before it is saved; the other test classes build their fixtures through this
	 * too.
	 */
	static BackupSet label(String name, String... packages) {
		BackupSet set = new BackupSet();
		set.Name = name;
		for (String p : packages) {
			Backup b = new Backup();
			b.BackupSetIdentifier = set.Identifier;
			b.AndroidApplicationIdentifier = p;
			set.Backups.add(b);
		}
		return set;
	}

	/** Installs three apps, starts the app and stores the labels Work and Home. */
	static void startWithLabels() {
		AppRun.install("com.example.notes", "Notes");
		AppRun.install("com.example.maps", "Maps");
		AppRun.install("com.example.clock", "Clock");
		AppRun.start();
		// The save waits until the app reports its labels no longer stale, so it follows the
		// startup load.
		AppRun.waitFor("the labels to load", () -> !AppRepository.isBackupSetsStale());
		// com.example.gone is never installed, so it lists as '(Not found)'.
		BackupSetManager.saveBackupSets(new ArrayList<>(Arrays.asList(
				label("Work", "com.example.notes", "com.example.maps"), label("Home", "com.example.clock", "com.example.gone"))));
	}

	static Activity labelsTab() {
		// Starts the app afresh on every call, so a new tab shows what was persisted, which the
		// reload checks rely on.
		final Activity tab = AppRun.tab(AppRun.start(), "labels");
		AppRun.waitFor("the Labels tab", () -> tab.findViewById(R.id.nobackupsets) != null);
		return tab;
	}

	static ExpandableListView list(Activity tab) {
		return tab.findViewById(R.id.dndBackupSetList);
	}

	/** Each label with its apps, as the list draws them. */
	static List<String> shown(ExpandableListView list) {
		// Each group is listed with its children after it, prefixed '- '; a null adapter, as when
		// no labels exist, gives an empty list.
		List<String> rows = new ArrayList<>();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
			rows.add(AppRun.texts(adapter.getGroupView(g, false, null, list)).trim());
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				rows.add("- " + AppRun.texts(adapter.getChildView(g, c, false, null, list)));
		}
		return rows;
	}

	static AlertDialog tapApp(ExpandableListView list, int group, int child) {
		// Expanding first puts the child into the flat list, so getFlatListPosition can map its
		// packed position to a row index.
		list.expandGroup(group);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(list.getAdapter().getView(flat, null, list), flat, child);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static AlertDialog longPressLabel(ExpandableListView list, int group) {
		// Groups need no expanding; the long-click listener is called directly with the flat index
		// as both position and id.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(flat, null, list), flat, flat);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		AppRun.waitFor("the click", () -> true);
		return AppRun.texts(ShadowToast.getLatestToast().getView());
	}

	static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void moveRemoveEditAndDeleteLabelsAndTheyStayAfterAReload() {
		startWithLabels();
		Activity tab = labelsTab();
		ExpandableListView list = list(tab);
		// Home comes before Work although Work was saved first; an uninstalled package shows its
		// package name with '(Not found)'.
		assertEquals(Arrays.asList("Home | 2 apps", "- Clock | v1.2", "- com.example.gone | (Not found)",
				"Work | 2 apps", "- Maps | v1.2", "- Notes | v1.2"), shown(list));

		// Tapping the uninstalled entry opens a dialog titled with its package name; the negative
		// button closes it without changes.
		AlertDialog app = tapApp(list, 0, 1);
		assertEquals("com.example.gone (Not found)", title(app));
		app.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		app = tapApp(list, 1, 1);
		assertEquals("Notes", title(app));
		Spinner labels = app.findViewById(R.id.spnBackupSets);
		assertEquals("Work", labels.getSelectedItem());
		// Index 0 of the spinner is Home, as the toast below confirms.
		labels.setSelection(0);
		assertEquals("'Notes' was moved to 'Home'", click(app, AlertDialog.BUTTON_POSITIVE));

		// After the move Home holds Clock, Notes and gone, so Notes sits at child 1 and Clock at
		// child 0.
		app = tapApp(list, 0, 1);
		assertEquals("Notes", title(app));
		app.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		app = tapApp(list, 0, 0);
		assertEquals("Clock", title(app));
		// The neutral button removes the app, leaving Home with Notes and gone.
		assertEquals("'Clock' was removed from 'Home'", click(app, AlertDialog.BUTTON_NEUTRAL));

		// Group 1 is still Work, now holding only Maps; it is renamed Apps here.
		AlertDialog edit = longPressLabel(list, 1);
		assertEquals("Edit Label", title(edit));
		((EditText) edit.findViewById(R.id.editBackupSetName)).setText("Apps");
		edit.findViewById(R.id.btnColourPicker).performClick();
		GridView colours = ShadowDialog.getLatestDialog().findViewById(R.id.gvColourPicker);
		colours.performItemClick(colours.getAdapter().getView(5, null, colours), 5, 5);
		((CheckBox) edit.findViewById(R.id.chkOptionApps)).setChecked(true);
		assertEquals("'Apps' saved", click(edit, AlertDialog.BUTTON_POSITIVE));

		// Apps sorts before Home, so the group order flips and Home becomes group 1.
		List<String> expected = Arrays.asList("Apps | 1 app", "- Maps | v1.2",
				"Home | 2 apps", "- Notes | v1.2", "- com.example.gone | (Not found)");
		assertEquals(expected, shown(list = list(tab)));
		// A fresh labelsTab starts the app again, so the same result there shows the edits were
		// stored.
		assertEquals(expected, shown(list(labelsTab())));
		BackupSet apps = BackupSetManager.findBackupSetByName("Apps");
		assertTrue(apps.DoApps && apps.Colour != 0);

		// Home is group 1 after the flip; the edit dialog's neutral button deletes the whole
		// label.
		assertEquals("'Home' deleted", click(longPressLabel(list, 1), AlertDialog.BUTTON_NEUTRAL));
		assertEquals(Arrays.asList("Apps | 1 app", "- Maps | v1.2"), shown(list(labelsTab())));
	}


	@Test
	public void withoutLabelsTheEmptyTextShowsAndWithoutRootDataIsDisabledAndCancelKeepsTheLabel() {
		// root() clears this after the test.
		System.setProperty("libsuperuser.su", "no-su-here");
		Activity tab = labelsTab();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.nobackupsets).getVisibility());
		// With no labels stored, the list gets no adapter at all.
		assertNull(list(tab).getExpandableListAdapter());

		// No apps are installed in this test, so the package lists as '(Not found)'.
		BackupSetManager.saveBackupSet(label("Work", "com.example.notes"));
		tab = labelsTab();
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.nobackupsets).getVisibility());
		AlertDialog edit = longPressLabel(list(tab), 0);
		CheckBox data = edit.findViewById(R.id.chkOptionData);
		assertEquals("Data (Root Required)", data.getText().toString());
		assertFalse(data.isEnabled());
		((EditText) edit.findViewById(R.id.editBackupSetName)).setText("Other");
		// The negative button discards the typed name, so the label stays Work.
		edit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(Arrays.asList("Work | 1 app", "- com.example.notes | (Not found)"), shown(list(labelsTab())));

		// the label picker's Cancel leaves the editor without a label: Save saves nothing
		edit = longPressLabel(list(tab = labelsTab()), 0);
		edit.findViewById(R.id.btnSelectBackupSet).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor("the click", () -> true);
		assertEquals(Arrays.asList("Work | 1 app", "- com.example.notes | (Not found)"), shown(list(labelsTab())));
	}

	@Test
	public void movingDetachingAndRemovingAreWrittenToTheLabelStore() {
		startWithLabels();
		BackupSet work = BackupSetManager.findBackupSetByName("Work");
		BackupSet home = BackupSetManager.findBackupSetByName("Home");
		Backup notes = work.Backups.get(0);

		// Moving an entry to the label it already belongs to returns false and changes nothing.
		assertFalse(BackupSetManager.moveBackupEntry(notes, work.Identifier, true));
		assertEquals(2, work.Backups.size());

		// Read back from the store, Notes is appended to Home and its BackupSetIdentifier now
		// points at Home.
		assertTrue(BackupSetManager.moveBackupEntry(notes, home.Identifier, true));
		assertEquals(Arrays.asList("com.example.maps"), packages(stored("Work")));
		assertEquals(Arrays.asList("com.example.clock", "com.example.gone", "com.example.notes"), packages(stored("Home")));
		assertEquals(home.Identifier, stored("Home").Backups.get(2).BackupSetIdentifier);

		// The first entry of the in-memory Home is Clock; detaching it drops it from the stored
		// Home.
		BackupSetManager.detachEntry(home.Backups.get(0));
		assertEquals(Arrays.asList("com.example.gone", "com.example.notes"), packages(stored("Home")));

		// Removing Work clears it from both the name lookup and the store, leaving only Home.
		BackupSetManager.removeBackupSet(work);
		assertNull(BackupSetManager.findBackupSetByName("Work"));
		assertNull(stored("Work"));
		assertEquals(1, BackupSetManager.loadBackupStore().BackupSets.size());
		// The store file bak.dat in the backup directory must open as a zip that reports
		// encryption.
		assertTrue(zipEncrypted(AppRepository.getBackupDirectory() + "bak.dat"));
	}

	/**
	 * Turns zip4j's checked ZipException into an AssertionError so the test fails with the cause
	 * attached.
	 */
	static boolean zipEncrypted(String path) {
		try {
			return new net.lingala.zip4j.core.ZipFile(path).isEncrypted();
		} catch (net.lingala.zip4j.exception.ZipException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Keeps the entries in stored order, unlike LabelsJobTest.packages, which sorts; the
	 * assertions above depend on that order.
	 */
	static List<String> packages(BackupSet set) {
		List<String> packages = new ArrayList<>();
		for (Backup b : set.Backups)
			packages.add(b.AndroidApplicationIdentifier);
		return packages;
	}
}
