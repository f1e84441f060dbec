/*
 * Asks before wiping an installed app's data; populateEditDialog attaches this listener only when
 * su is available. Ok reaches wipeAppData through WipeDataConfirmListener, and Cancel does
 * nothing.
 */
package com.tordatro.flemingtonblackwood.applist;

import android.app.AlertDialog;
import android.view.View;

import com.tordatro.flemingtonblackwood.R;

class WipeDataClickListener implements View.OnClickListener {
    final AppListAdapter adapter;

    WipeDataClickListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(adapter.activity);
        alertBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light);
        alertBuilder.setTitle(String.format("Wipe data Warning!"));
        // System apps get the caution wording, and other apps get the plain question "Wipe
        // '<name>' app data?".
        alertBuilder.setMessage(adapter.selectedApp.IsSystem ? String.format("Caution! '%1$s' is a system app. Are you sure you?", adapter.selectedApp.Name) : String.format("Wipe '%1$s' app data?", adapter.selectedApp.Name));
        alertBuilder.setPositiveButton("Ok", new WipeDataConfirmListener(this));
        alertBuilder.setNegativeButton("Cancel", new WipeDataCancelListener(this));
        alertBuilder.setCancelable(true);
        alertBuilder.create().show();
    }
}
