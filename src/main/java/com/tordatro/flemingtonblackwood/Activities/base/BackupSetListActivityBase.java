/*
 * Builds the backup set (label) list screen for backup or restore mode and sends the chosen sets
 * through a confirm dialog into a background task. onEndWork inflates the layout and wires the
 * buttons to listener classes. When the repository holds any backup sets, it also creates a
 * SelectionListAdapter. Ok writes the dialog's check box choices into each selected set, and a
 * system-app check then hands them to BackupSetTaskCallback, which starts the task. The check
 * boxes and confirmDialog are shared fields that showBackupSetDialog fills before
 * onDialogConfirmed reads them.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;

import com.tordatro.flemingtonblackwood.Activities.BackupActivityGroup;
import com.tordatro.flemingtonblackwood.Activities.RestoreActivityGroup;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.apps.ViewHelper;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ListKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.SelectionMode;
import com.tordatro.flemingtonblackwood.R;
import com.tordatro.flemingtonblackwood.results.ItemListResult;
import com.tordatro.flemingtonblackwood.selection.SelectionListAdapter;

public abstract class BackupSetListActivityBase extends SelectableListActivity {

    @Override
    public ListKind getSection() {
        return ListKind.BackupSets;
    }

    /**
     * Null until onEndWork finds at least one backup set.
     */
    private SelectionListAdapter adapter;
    private ListView listView;

    @Override
    protected void onBeginWork() {
        if (listView != null) {
            listView.requestFocus();
        }
    }

    @Override
    protected void onEndWork() {
        // The layout is inflated anew on each call, so every lookup and listener below binds to
        // fresh views.
        setContentView(R.layout.backupsetselectlist);

        ImageButton btnApps = (ImageButton) findViewById(R.id.btnUseApps);
        btnApps.setOnClickListener(new BackupSetListToggleListener(this));
        // Unless a subclass overrides getSection, it returns BackupSets here, so the inner tests
        // pick the apps toggle images and the outer test picks backup or restore.
        btnApps.setBackgroundResource(getMode() == ActionKind.Backup
                ? (this.getSection() == ListKind.BackupSets ? R.drawable.btntoggleapps_backup : R.drawable.btntoggletags_backup)
                : (this.getSection() == ListKind.BackupSets ? R.drawable.btntoggleapps_restore : R.drawable.btntoggletags_restore));

        ImageButton btnBackupListAction = (ImageButton) findViewById(R.id.btnBackupSetListSelectAction);
        btnBackupListAction.setOnClickListener(new BackupSetListActionListener(this));
        btnBackupListAction.setBackgroundResource(getMode() == ActionKind.Backup ? R.drawable.btnaction_backup : R.drawable.btnaction_restore);

        View noSetsText = findViewById(R.id.nobackupsets);

        // The set count comes from AppRepository.getBackupSets without the mode. With none, only
        // the empty-state text is shown, and adapter and listView keep whatever they held.
        if (AppRepository.getBackupSets().size() > 0)
        {
            adapter = new SelectionListAdapter(this, this.getMode());

            listView = (ListView) findViewById(R.id.lvBackupSetListSelect);
            listView.setAdapter(adapter);

            ImageButton selectionToggle = (ImageButton) findViewById(R.id.btnSelectionBackupSets);
            selectionToggle.setOnClickListener(new BackupSetListSelectListener(this));

            // INVISIBLE hides the text but keeps its layout space.
            noSetsText.setVisibility(View.INVISIBLE);
        }
        else
        {
            noSetsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no adapter or no selection, a toast is shown, e.g. "Nothing selected to restore" in
     * Restore mode. Otherwise the dialog opens only when the backup directory check returns true.
     */
    final void onActionClicked() {
        if (adapter == null || adapter.getSelectedCount() <= 0) {
            ViewHelper.showToast(this, String.format("Nothing selected to %1$s", this.getMode().toString().toLowerCase()));
        } else {
            boolean exists = AppHelper.backupDirExists(this.getParent());
            if (exists)
                showBackupSetDialog();
        }
    }

    private void showBackupSetDialog() {
        // Unlike the app list dialog, no entity view is passed in, so there is no backup set
        // editor here.
        View vwDialog = ViewHelper.inflateEntityView(R.layout.dialogeditbackupsets, null, null, LayoutInflater.from(this), null);
        appsCheckBox = (CheckBox) vwDialog.findViewById(R.id.chkBackupSetOptionApps);
        appsCheckBox.setChecked(true);

        // Data backup/restore is only possible with root access
        boolean accessible = AppHelper.rootChecker.isSuWorking();
        dataCheckBox = (CheckBox) vwDialog.findViewById(R.id.chkBackupSetOptionData);
        // Without working su, the data box is disabled and relabelled "Data (Root Required)"; its
        // checked state is not touched.
        dataCheckBox.setEnabled(accessible);
        if (!accessible) {
            dataCheckBox.setText(String.format("%1$s %2$s", "Data", "(Root Required)"));
        }

        AlertDialog.Builder ad = new AlertDialog.Builder(this.getParent());
        ad.setIcon(this.getMode() == ActionKind.Backup ? R.drawable.tabbackup_active : R.drawable.tabrestore_active);

        int selectedSets = adapter.getSelectedCount();
        // Title is mode, count and the word selectPlural picks from "label" and "labels", starting
        // e.g. "Restore 2".
        ad.setTitle(String.format("%1$s %2$s %3$s",
                this.getMode(),
                selectedSets,
                ViewHelper.selectPlural(selectedSets, "label", "labels")));
        ad.setView(vwDialog);
        ad.setPositiveButton("Ok", new BackupSetListOkListener(this));
        ad.setNegativeButton("Cancel", new BackupSetListCancelListener(this));
        ad.setCancelable(true);

        confirmDialog = ad.create();
        confirmDialog.show();
    }

    final void onDialogConfirmed() {
        // Each selected set is changed in place, so the options stay on those set objects after
        // the task too.
        for (BackupSet set : adapter.getSelected()) {
            set.DoApps = appsCheckBox.isChecked();
            set.DoData = dataCheckBox.isChecked();
        }
        // The result is built from a second getSelected call made after the sets were updated.
        startBackupSetTask(new ItemListResult(adapter.getSelected()));
    }

    /**
     * Cancel changes nothing, and the selection stays as it was.
     */
    final void onDialogCancelled() {
    }

    /**
     * The task starts from BackupSetTaskCallback once checkSysAppsAndProceed performs that step.
     */
    private void startBackupSetTask(ItemListResult result) {
        Activity parent = this.getParent();

        // true marks this first check; BackupSetResultCallback repeats it with false once the task
        // has reported.
        AppHelper.checkSysAppsAndProceed(parent, this.getMode(), result, true, new BackupSetTaskCallback(this, parent, result));
    }

    /**
     * Switches the group of the current mode to its applications section; any other mode does
     * nothing.
     */
    final void openApplications() {
        switch (this.getMode()) {
            case Backup:
                BackupActivityGroup.instance.showSection(ListKind.Applications);
                break;
            case Restore:
                RestoreActivityGroup.instance.showSection(ListKind.Applications);
                break;
        }
    }

    /**
     * Applies a selection mode through the adapter, e.g. SelectNone after a finished task.
     */
    @Override
    protected void performAction(SelectionMode action) {
        adapter.selectAction(action);
    }
}
