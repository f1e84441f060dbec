/*
 * Dialog cancel handler that routes a cancel of the progress dialog into the owning task's
 * cancelAndDismiss.
 */
package com.tordatro.flemingtonblackwood.tasks;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {

    final BackupRestoreTask owner;

    CancelListener(BackupRestoreTask task) {
        this.owner = task;
    }

    public void onCancel(DialogInterface dialogInterface){
        this.owner.cancelAndDismiss();
    }
}
