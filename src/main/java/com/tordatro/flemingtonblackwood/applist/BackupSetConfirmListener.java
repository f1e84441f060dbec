/*
 * Handles Select in the backup set chooser by calling addToBackupSet, which adds selectedApp to
 * the set chosen in the spinner.
 */
package com.tordatro.flemingtonblackwood.applist;

import android.content.DialogInterface;

class BackupSetConfirmListener implements DialogInterface.OnClickListener {

    final BackupSetClickListener owner;

    BackupSetConfirmListener(BackupSetClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.adapter.addToBackupSet();
    }
}
