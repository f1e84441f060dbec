/*
 * Handles Cancel in the backup set chooser, passing through its owning listener to the adapter's
 * cancelBackupSetSelection.
 */
package com.tordatro.flemingtonblackwood.applist;

import android.content.DialogInterface;

class BackupSetCancelListener implements DialogInterface.OnClickListener {

    final BackupSetClickListener owner;

    BackupSetCancelListener(BackupSetClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.adapter.cancelBackupSetSelection();
    }
}
