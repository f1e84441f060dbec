/*
 * Handles the edit dialog's uninstall button, which populateEditDialog attaches only for installed
 * apps. A system app first gets a warning whose Ok reaches uninstallApp through
 * UninstallConfirmListener; any other app is uninstalled at once.
 */
package com.tordatro.flemingtonblackwood.applist;

import android.app.AlertDialog;
import android.view.View;

import com.tordatro.flemingtonblackwood.R;

class UninstallClickListener implements View.OnClickListener {
    final AppListAdapter adapter;

    UninstallClickListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Only IsSystem triggers the warning, so an app flagged IsApplicationDefined but not
        // IsSystem skips it.
        if (adapter.selectedApp.IsSystem) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(adapter.activity);
            alertBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light);
            alertBuilder.setTitle(String.format("Uninstall Warning!"));
            alertBuilder.setMessage(String.format("'%1$s' is a system app. Are you sure?", adapter.selectedApp.Name));
            alertBuilder.setPositiveButton("Ok", new UninstallConfirmListener(this));
            alertBuilder.setNegativeButton("Cancel", new UninstallCancelListener(this));
            alertBuilder.setCancelable(true);
            alertBuilder.create().show();
        } else {
            adapter.uninstallApp();
        }
    }
}
