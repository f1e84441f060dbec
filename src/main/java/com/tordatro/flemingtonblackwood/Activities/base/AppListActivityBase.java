/*
 * Builds the application list screen for backup or restore mode and sends the chosen apps through
 * a confirm dialog into a background task. onEndWork inflates the layout and wires the buttons to
 * small listener classes. When the repository has apps for the mode, it also picks a backup or
 * restore adapter. The action button leads to onActionClicked and the dialog; Ok calls
 * onDialogConfirmed, which builds a FilterResult and hands it to an SMS check that later starts
 * the task. The check boxes, the editor and sectionExpanded are shared fields, so
 * showBackupSetDialog must run before onDialogConfirmed reads them.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.tordatro.flemingtonblackwood.Controls.Accordian.AccordionView;
import com.tordatro.flemingtonblackwood.R;
import com.tordatro.flemingtonblackwood.applist.AppListAdapter;
import com.tordatro.flemingtonblackwood.results.FilterResult;
import com.tordatro.flemingtonblackwood.selection.BackupSetDialog;
import com.tordatro.flemingtonblackwood.selection.BackupView;
import com.tordatro.flemingtonblackwood.selection.RestoreSelectionAdapter;

public abstract class AppListActivityBase extends SelectableListActivity {

    @Override
    public ListKind getSection() {
        return ListKind.Applications;
    }
    private ListView listView;
    /**
     * Null until onEndWork finds at least one app for the current mode, and then replaced on each
     * later onEndWork that finds apps.
     */
    AppListAdapter adapter;

    @Override
    protected void onBeginWork() {
        // The adapter exists only after onEndWork found apps, so complete is called only in that
        // case.
        if (adapter != null)
            adapter.complete();

        if (listView != null)
            listView.requestFocus();
    }

    @Override
    protected void onEndWork() {
        // The layout is inflated anew on each call, so every lookup and listener below binds to
        // fresh views.
        setContentView(R.layout.applicationlist);

        ImageButton btnAppListAction = (ImageButton) findViewById(R.id.btnApplicationListAction);
        btnAppListAction.setOnClickListener(new AppListActionClickListener(this));
        btnAppListAction.setBackgroundResource(getMode() == ActionKind.Backup ? R.drawable.btnaction_backup : R.drawable.btnaction_restore);

        ImageButton btnBackupSet = (ImageButton) findViewById(R.id.btnUseBackupSet_Backup);
        btnBackupSet.setOnClickListener(new AppListBackupSetsClickListener(this));
        // Unless a subclass overrides getSection, it returns Applications here, so the inner tests
        // pick the tags toggle images and the outer test picks backup or restore.
        btnBackupSet.setBackgroundResource(getMode() == ActionKind.Backup
                ? (this.getSection() == ListKind.BackupSets ? R.drawable.btntoggleapps_backup : R.drawable.btntoggletags_backup)
                : (this.getSection() == ListKind.BackupSets ? R.drawable.btntoggleapps_restore : R.drawable.btntoggletags_restore));

        ImageButton btnClear = (ImageButton) findViewById(R.id.btnClearSearchApps);
        btnClear.setOnClickListener(new AppListClearSearchClickListener(this));

        View noAppsText = findViewById(R.id.noapps);

        // The adapter, list, search box and selection toggle are set up only when the mode has
        // apps. Otherwise only the empty-state text is shown, and adapter and listView keep
        // whatever they held before.
        if (AppRepository.getApplications(this.getMode()).size() > 0)
        {
            // Both adapters are built on the parent cast to TabbedActivity, so the parent must be
            // one.
            switch (getMode())
            {
                case Backup:
                    adapter = new BackupView((TabbedActivity) getParent());
                    break;
                case Restore:
                    adapter = new RestoreSelectionAdapter((TabbedActivity) getParent());
                    break;
                default:
                    // Any mode other than Backup or Restore stops here with an exception naming
                    // the mode.
                    throw new RuntimeException(String.format("Invalid ServiceType for AppListActivityBase: %1$s", getMode()));
            }

            listView = (ListView) findViewById(R.id.lvApplicationList);
            listView.setAdapter(adapter);

            EditText searchText = (EditText) findViewById(R.id.editSearchApps);
            searchText.addTextChangedListener(new AppListSearchTextWatcher(this));
            ImageButton selectionToggle = (ImageButton) findViewById(R.id.btnSelectionApps);
            selectionToggle.setOnClickListener(new AppListSelectionClickListener(this));

            // INVISIBLE hides the text but keeps the space it takes in the layout.
            noAppsText.setVisibility(View.INVISIBLE);
        }
        else
        {
            noAppsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting empty text notifies the search watcher, if onEndWork registered one, like any other
     * edit.
     */
    final void clearSearch() {
        EditText searchText = (EditText) findViewById(R.id.editSearchApps);
        searchText.setText("");
    }

    /**
     * With no adapter or no selection, a toast is shown, e.g. "Nothing selected to backup" in
     * Backup mode. Otherwise the dialog opens only when AppHelper.backupDirExists reports true for
     * the parent activity.
     */
    final void onActionClicked(View view) {
        if (adapter == null || adapter.getSelectedCount() <= 0) {
            ViewHelper.showToast(this, String.format("Nothing selected to %1$s", this.getMode().toString().toLowerCase()));
        } else {
            boolean exists = AppHelper.backupDirExists(this.getParent());
            if (exists)
                showBackupSetDialog();
        }
    }
    /**
     * Kept in step with the accordion by AppListSectionToggleListener and reset to false for each
     * new dialog; onDialogConfirmed saves a backup set only while it is true.
     */
    boolean sectionExpanded = false;
    /**
     * Editor for the dialog on screen; replaced each time showBackupSetDialog runs, and read by
     * onDialogConfirmed.
     */
    private BackupSetDialog backupSetEditor;

    private void showBackupSetDialog() {
        sectionExpanded = false;
        backupSetEditor = new BackupSetDialog(this.getParent(), this.getMode(), null);
        View vwEntity = backupSetEditor.createView();

        LayoutInflater li = LayoutInflater.from(this);
        // The editor's view is placed inside the dialog layout whose accordion is looked up next.
        View vwDialog = ViewHelper.inflateEntityView(R.layout.dialogeditbackupset, vwEntity, null, li, null);

        AccordionView vwAccordion = (AccordionView) vwDialog.findViewById(R.id.vwBackupSetEdit);
        // Section 0 of the accordion is hidden, so the dialog opens without it.
        vwAccordion.setSectionVisibility(0, View.GONE);
        vwAccordion.setOnSectionToggle(new AppListSectionToggleListener(this));

        appsCheckBox = (CheckBox) vwDialog.findViewById(R.id.chkOptionApps);
        // Apps starts checked for every new dialog.
        appsCheckBox.setChecked(true);

        // Data backup/restore is only possible with root access
        boolean accessible = AppHelper.rootChecker.isSuWorking();
        dataCheckBox = (CheckBox) vwDialog.findViewById(R.id.chkOptionData);

        // Without working su, the data box is disabled and labelled "Data (Root Required)"; its
        // checked state is left as the layout set it.
        dataCheckBox.setEnabled(accessible);
        if (!accessible) {
            dataCheckBox.setText(String.format("%1$s %2$s", "Data", "(Root Required)"));
        }

        AlertDialog.Builder ad = new AlertDialog.Builder(this.getParent());
        ad.setIcon(this.getMode() == ActionKind.Backup ? R.drawable.tabbackup_active : R.drawable.tabrestore_active);

        int selectedApps = adapter.getSelectedCount();
        // The title joins mode, count and the word from selectPlural; with 3 apps in Backup mode
        // the first two parts are "Backup 3".
        ad.setTitle(String.format("%1$s %2$s %3$s",
                this.getMode(),
                selectedApps,
                ViewHelper.selectPlural(selectedApps, "app", "apps")));
        ad.setView(vwDialog);
        ad.setPositiveButton("Ok", new AppListOkListener(this));
        ad.setNegativeButton("Cancel", new AppListCancelListener(this));
        ad.setCancelable(true);

        // Kept in the shared confirmDialog field after being shown.
        confirmDialog = ad.create();
        confirmDialog.show();
    }

    final void onDialogConfirmed() {
        BackupSet backupSet = null;
        // A backup set is saved only when the accordion section was expanded, and save may return
        // null. In both cases the task gets a FilterResult, with a null set when nothing was
        // saved.
        if (sectionExpanded) {
            backupSet = this.backupSetEditor.save();
            if (backupSet != null) {
                backupSet.DoApps = this.appsCheckBox.isChecked();
                backupSet.DoData = this.dataCheckBox.isChecked();
            }
        }

        // The selected apps and both check box states travel together in one FilterResult through
        // the SMS check and into the task.
        startAppTask(new FilterResult(
                backupSet,
                adapter.getSelectedApps(),
                this.appsCheckBox.isChecked(),
                this.dataCheckBox.isChecked()));
    }

    /**
     * Cancel changes nothing here, and the selection stays as it was.
     */
    final void onDialogCancelled () {

    }

    /**
     * The task is not started here: checkSmsAndProceed gets true and an AppListTaskCallback whose
     * perform starts it. AppListResultCallback repeats the check with false after the task ends.
     */
    private void startAppTask(FilterResult result) {
        Activity parent = this.getParent();
        AppHelper.checkSmsAndProceed(parent, this.getMode(), result, true, new AppListTaskCallback(this, parent, result));
    }

    /**
     * Switches the group of the current mode to its backup sets section; any other mode does
     * nothing.
     */
    final void openBackupSets() {
        switch (this.getMode()) {
            case Backup:
                BackupActivityGroup.instance.showSection(ListKind.BackupSets);
                break;
            case Restore:
                RestoreActivityGroup.instance.showSection(ListKind.BackupSets);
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
