/*
 * Asks for confirmation before deleting selectedApp's backup data, naming the app in the alert. Ok
 * reaches deleteBackupData through DeleteDataConfirmListener, and Cancel does nothing.
 * populateEditDialog attaches this listener only when the app has backup data.
 */
package com.tordatro.flemingtonblackwood.applist;

import android.app.AlertDialog;
import android.view.View;

import com.tordatro.flemingtonblackwood.R;

class DeleteDataClickListener implements View.OnClickListener {
    final AppListAdapter adapter;

    DeleteDataClickListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(adapter.activity);
        alertBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light);
        alertBuilder.setTitle(String.format("Delete backup data?"));
        alertBuilder.setMessage(String.format("Are you sure you want to delete backup data for '%1$s'?", adapter.selectedApp.Name));
        alertBuilder.setPositiveButton("Ok", new DeleteDataConfirmListener(this));
        alertBuilder.setNegativeButton("Cancel", new DeleteDataCancelListener(this));
        alertBuilder.setCancelable(true);
        alertBuilder.create().show();
    }
}
