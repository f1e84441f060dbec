/*
 * Shows backup sets as a drag-and-drop expandable list, with each set as a group and its backups
 * as the children. The user can move a backup to another set, remove it from its set, or edit or
 * delete a set. onEndWork builds the sorted list from the repository and attaches the click
 * listeners. A child click opens a move dialog, and a long click on a group opens an edit dialog.
 * The dialog buttons get listener objects built with this activity. confirmMove, removeFromSet,
 * saveEdit and deleteSet rely on fields that were filled when the dialog opened. Child lists are
 * cached per set and are reset when set membership changes.
 */
package com.tordatro.flemingtonblackwood.Activities;

import static com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper.rootChecker;
import static com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository.fetchBackupSets;
import static com.tordatro.flemingtonblackwood.BizLogic.apps.ViewHelper.inflateEntityView;
import static com.tordatro.flemingtonblackwood.BizLogic.apps.ViewHelper.showToast;
import static com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager.detachEntry;
import static com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager.findBackupSetById;
import static com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager.findSetOfEntry;
import static com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager.moveBackupEntry;
import static com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager.persistBackupSet;
import static com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager.removeBackupSet;
import static com.tordatro.flemingtonblackwood.BizLogic.events.EventLogger.logEvent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.tordatro.flemingtonblackwood.Activities.base.SelectableListActivity;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.apps.IconLoader;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ApplicationBackups;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ListKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.SelectionMode;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.Backup;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;
import com.tordatro.flemingtonblackwood.BizLogic.backup.ListDisplaySettings;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemAction;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemType;
import com.tordatro.flemingtonblackwood.BizLogic.events.OpResult;
import com.tordatro.flemingtonblackwood.Controls.DragNDrop.DragNDropListView;
import com.tordatro.flemingtonblackwood.Controls.DragNDrop.BackupListAdapter;
import com.tordatro.flemingtonblackwood.R;
import com.tordatro.flemingtonblackwood.selection.BackupSetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.priviren.collections.Queries;

public class BackupSetActivity extends SelectableListActivity {

	/**
	 * Set picked by the last long click on a group. saveEdit and deleteSet read it, and a delete
	 * clears it.
	 */
	private BackupSet selectedSet;
	/**
	 * Backup picked by the last child click. The move and remove handlers read it, and a remove
	 * clears it.
	 */
	private Backup selectedBackup;
	/**
	 * Label editor for selectedSet; in saveEdit its save result replaces selectedSet.
	 */
	private BackupSetDialog editDialog;
	private BackupListAdapter setAdapter;
	/**
	 * Groups in display order. Group positions index into this list, and confirmMove indexes it by
	 * the spinner position.
	 */
	private ArrayList<BackupSet> backupSets = new ArrayList<BackupSet>();
	/**
	 * Each set's alphabetical backups, keyed by set identifier and filled lazily by getBackup so
	 * child positions stay the same between clicks. onEndWork and confirmMove replace it with an
	 * empty map.
	 */
	private HashMap<UUID,ArrayList<Backup>> backupsBySet = new HashMap<UUID,ArrayList<Backup>>();
	private CheckBox appsCheckBox;
	private CheckBox dataCheckBox;
	private Spinner setSpinner;
	private DragNDropListView listView;	


	@Override
	public ActionKind getMode() {
		
		// Unknown is also the kind used for the display-setting check and for fetching sets, and
		// it is passed to BackupSetDialog.
		return ActionKind.Unknown;
	}
	
	@Override
	public ListKind getSection() {

		return ListKind.BackupSets;
	}

	/**
	 * Selection actions have no effect on this screen.
	 */
	@Override
	protected void performAction(SelectionMode mode) {
	}

	@Override
	protected void onBeginWork() {

		// Refreshes only when the BackupSets list is enabled in display settings and onEndWork has
		// already built an adapter.
		if ( ListDisplaySettings.isEnabled(ListKind.BackupSets, ActionKind.Unknown) ) {

			if (setAdapter != null) {

				setAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onEndWork() {

		// Setting the layout again discards the earlier list view, so the adapter and listeners
		// are attached again below. With no sets, the list fields keep their previous values.
		setContentView(R.layout.backupsetlist);

		View empty = findViewById(R.id.nobackupsets);

		if ( AppRepository.getBackupSets().size() > 0 ) {

			backupSets = Queries.query(fetchBackupSets(ActionKind.Unknown, true)).orderBy(new BackupSetOrderSelector(this)).toArrayList();

			// The old cache is dropped because sorting again can shift group positions.
			backupsBySet = new HashMap<UUID,ArrayList<Backup>>();

			listView = (DragNDropListView) findViewById(R.id.dndBackupSetList);
			setAdapter = new BackupListAdapter(this, backupSets);
			listView.setAdapter(setAdapter);

			listView.setOnChildClickListener(new BackupSetChildClickListener(this));
			listView.setOnItemLongClickListener(new BackupSetItemLongClickListener(this));

			// INVISIBLE hides the empty-state view but keeps its layout space.
			empty.setVisibility(View.INVISIBLE);
		}
		else {

			empty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Consumes the click (returns true) only when the backup directory exists. It then records
	 * selectedBackup and opens the move dialog. Otherwise it returns false so the list handles the
	 * click itself.
	 */
	final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

		boolean result = false;

		if (AppHelper.backupDirExists(this)) {

			selectedBackup = getBackup(groupPosition, childPosition);

			BitmapDrawable icon;
			String dialogTitle;

			// When no application matches the backup, the title falls back to its identifier and
			// the icon to a gray one.
			AndroidApplication app = ApplicationBackups.findApplicationFor(selectedBackup);

			if (app != null) {

				dialogTitle = app.Name;
				icon = app.AppIcon.GetBitmapDrawable();
			}
			else {

				// Unable to find app.
				dialogTitle = String.format("%1$s %2$s", selectedBackup.AndroidApplicationIdentifier, "(Not found)");
				icon = new BitmapDrawable(IconLoader.getGrayIcon());
			}

			LayoutInflater inflater = LayoutInflater.from(this);
			View dialogView = inflater.inflate(R.layout.dialogselectbackupset, null);

			// Spinner entries are the set names mapped by BackupSetSelector and sorted by
			// NameOrderSelector.
			ArrayList<String> setNames = Queries.query(backupSets)

					.select(new BackupSetSelector(this))

					.orderBy(new NameOrderSelector(this)).
					toArrayList();

			setSpinner = (Spinner) dialogView.findViewById(R.id.spnBackupSets);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, setNames);
			adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			setSpinner.setAdapter(adapter);
			// Preselects by group position. For example, a child of the third group opens with
			// spinner entry 2 selected.
			setSpinner.setSelection(groupPosition);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
			builder.setIcon(icon);
			builder.setTitle(String.format("%1$s", dialogTitle));
			builder.setView(dialogView);
			builder.setPositiveButton("Save", new BackupSetDialogMoveAction(this));
			builder.setNegativeButton("Cancel", new BackupSetDialogIgnoreAction(this));
			builder.setNeutralButton("Remove", new BackupSetDialogRemoveAction(this));
			builder.setCancelable(true);
			builder.create().show();

			result = true;
		}

		return result;
	}

	/**
	 * Moves selectedBackup to the set at the spinner's position, passing true to moveBackupEntry,
	 * and refreshes the list. It then shows a toast naming the app, or the identifier when no app
	 * matches, plus the target set, and logs an edit.
	 */
	void confirmMove(DialogInterface dialog, int id) {

		BackupSet targetSet = backupSets.get(setSpinner.getSelectedItemPosition());

		moveBackupEntry(selectedBackup, targetSet.Identifier, true);

		// Both sets' children changed, so the cached child lists are dropped with the adapter's.
		backupsBySet = new HashMap<UUID,ArrayList<Backup>>();
		setAdapter.notifyDataSetChanged();

		AndroidApplication app = ApplicationBackups.findApplicationFor(selectedBackup);

		showToast(this, String.format("'%1$s' was moved to '%2$s'", (app != null ? app.Name : selectedBackup.AndroidApplicationIdentifier), targetSet.Name));

		logEvent(this, ItemType.Backup, ItemAction.Edited, OpResult.Success, 0L);
	}

	final void ignoreDialog(DialogInterface dialog, int id) {
		// Do nothing.
	}

	/**
	 * Detaches selectedBackup from its set and from its cached child list, then shows a toast and
	 * logs an edit.
	 */
	final void  removeFromSet(DialogInterface dialog, int id) {

		removeBackupFromSet();

		AndroidApplication app = ApplicationBackups.findApplicationFor(selectedBackup);

		showToast(this,
				String.format("'%1$s' was removed from '%2$s'",
						(app != null
								? app.Name
										: selectedBackup.AndroidApplicationIdentifier),
										findSetOfEntry(selectedBackup).Name));

		logEvent(this, ItemType.Backup, ItemAction.Edited, OpResult.Success, 0L);

		// Cleared only after the toast, which still reads it.
		selectedBackup = null;

		setAdapter.notifyDataSetChanged();
	}

	/**
	 * Converts the flat list position to a packed expandable position and acts only on group rows,
	 * and only when the backup directory exists. Child rows, or a missing directory, return false.
	 * The set is looked up by the UUID string in the group view's tag. If no set matches, no
	 * dialog opens, but the click is still consumed.
	 */
	final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		boolean result = false;

		long expandableListPosition = ((ExpandableListView)parent).getExpandableListPosition(position);

		if ( AppHelper.backupDirExists(this) &&
				ExpandableListView.getPackedPositionType(expandableListPosition) == ExpandableListView.PACKED_POSITION_TYPE_GROUP ) {

			selectedSet = findBackupSetById(UUID.fromString(view.getTag().toString()));

			if ( selectedSet != null) {

				editDialog = new BackupSetDialog(this, getMode(), selectedSet);

				LayoutInflater li = LayoutInflater.from(this);
				View dialogView = inflateEntityView(R.layout.dialogeditbackupset, editDialog.createView(), null, li, selectedSet);

				appsCheckBox = (CheckBox)dialogView.findViewById(R.id.chkOptionApps);
				appsCheckBox.setChecked(selectedSet.DoApps);

				// The data option needs working su. Without it, the box is disabled and labelled
				// as needing root, but it still shows the set's saved DoData value.
				boolean hasRoot = rootChecker.isSuWorking();

				dataCheckBox = (CheckBox)dialogView.findViewById(R.id.chkOptionData);
				dataCheckBox.setEnabled(hasRoot);

				if ( !hasRoot ) {

					dataCheckBox.setText(String.format("%1$s %2$s", "Data", "(Root Required)"));
				}

				dataCheckBox.setChecked(selectedSet.DoData);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle(String.format("Edit %1$s", "Label"));
				builder.setView(dialogView);
				builder.setPositiveButton("Save", new BackupSetDialogSaveAction(this));
				builder.setNeutralButton("Delete", new BackupSetDialogDeleteAction(this));
				builder.setNegativeButton("Cancel", new BackupSetDialogNegativeAction(this));
				builder.setOnCancelListener(new BackupSetDialogCancelListener(this));
				builder.setCancelable(true);
				builder.create().show();
			}

			result = true;
		}

		return result;
	}

	/**
	 * Copies the check box states from the last opened edit dialog onto the saved set, persists
	 * it, and rebuilds the list.
	 */
	final void saveEdit(DialogInterface dialog, int id) {

		// save returns null when the label picker was cancelled, and then nothing is saved.
		selectedSet = editDialog.save();

		if ( selectedSet == null)
			return;

		selectedSet.DoApps = appsCheckBox.isChecked();
		selectedSet.DoData = dataCheckBox.isChecked();

		persistBackupSet(selectedSet);

		// A new name changes the order, so the name-sorted list is built again.
		onEndWork();

		showToast(this, String.format("'%1$s' saved", selectedSet.Name));

		logEvent(this, ItemType.BackupSet, ItemAction.Edited, OpResult.Success, 0L);
	}
	/**
	 * Removes selectedSet from storage and from the displayed list, shows a toast and logs.
	 * selectedSet is cleared after the toast, which still reads its name.
	 */
	final void deleteSet(DialogInterface dialog, int id) {

		removeBackupSet(selectedSet);

		backupSets.remove(selectedSet);

		showToast(this, String.format("'%1$s' deleted", selectedSet.Name));

		logEvent(this, ItemType.BackupSet, ItemAction.Deleted, OpResult.Success, 0L);

		selectedSet = null;

		setAdapter.notifyDataSetChanged();
	}

	final void dismissDialog(DialogInterface dialog, int id) {
		// Do nothing.
	}
	
	/**
	 * If the set's child list is cached, removes the entry with the same identifier from it and
	 * logs a removal. The loop stops right after removing, since changing a list during a for-each
	 * would fail on the next step. detachEntry runs whether or not a cached entry was found.
	 */
	private void removeBackupFromSet() {

		if ( backupsBySet.containsKey(selectedBackup.BackupSetIdentifier) ) {

			ArrayList<Backup> siblings = backupsBySet.get(selectedBackup.BackupSetIdentifier);

			for(Backup b : siblings) {

				if ( b.Identifier.equals(selectedBackup.Identifier) ) {

					siblings.remove(b);

					logEvent(this, ItemType.Backup, ItemAction.Removed, OpResult.Success, 0L);

					break;
				}
			}
		}

		detachEntry(selectedBackup);
	}

	/**
	 * Maps a group and child position to a backup, loading and caching the set's alphabetical list
	 * on first use. For example, group 1 and child 0 gives the first backup, alphabetically, in
	 * the second set. Positions out of range throw from the list lookup.
	 */
	private Backup getBackup(int groupPosition, int childPosition) {

		BackupSet targetSet = backupSets.get(groupPosition);
		
		if ( !backupsBySet.containsKey(targetSet.Identifier) ) {

			backupsBySet.put(targetSet.Identifier, targetSet.GetBackupsAlphabetical());
		}

		return backupsBySet.get(targetSet.Identifier).get(childPosition);
	}
}
