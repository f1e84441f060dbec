/*
 * Opens the backup set chooser from the edit dialog, filling a spinner with the sorted names of
 * all backup sets. The spinner is stored on the adapter so that Select, through
 * BackupSetConfirmListener, lets addToBackupSet read the chosen name. Cancel goes to
 * BackupSetCancelListener.
 */
package com.tordatro.flemingtonblackwood.applist;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.R;

import java.util.ArrayList;

import org.priviren.collections.Queries;

class BackupSetClickListener implements View.OnClickListener {
    final AppListAdapter adapter;

    BackupSetClickListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        LayoutInflater inflater = LayoutInflater.from(adapter.activity);
        View customView = inflater.inflate(R.layout.dialogselectbackupset, null);

        // Maps each BackupSet to its Name, then sorts the names by their own value, since
        // BackupSetLabelSelector returns its input unchanged.
        ArrayList<String> backupSetNames = Queries.query(AppRepository.getBackupSets())
                .select(new BackupSetNameSelector(this))
                .orderBy(new BackupSetLabelSelector(this))
                .toArrayList();

        // Must be assigned before the dialog shows, because addToBackupSet reads this field.
        adapter.backupSetSpinner = (Spinner) customView.findViewById(R.id.spnBackupSets);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(adapter.activity, android.R.layout.simple_spinner_item, backupSetNames);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        adapter.backupSetSpinner.setAdapter(spinnerArrayAdapter);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(adapter.activity);
        alertBuilder.setTitle(String.format("Choose %1$s", "Label"));
        alertBuilder.setView(customView);
        alertBuilder.setPositiveButton("Select", new BackupSetConfirmListener(this));
        alertBuilder.setNegativeButton("Cancel", new BackupSetCancelListener(this));
        alertBuilder.setCancelable(true);
        alertBuilder.create().show();
    }
}
