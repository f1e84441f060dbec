/*
 * Click handler for the progress dialog's Cancel button: any press cancels the owning task and
 * closes its dialog.
 */
package com.tordatro.flemingtonblackwood.tasks;

import android.content.DialogInterface;

class CancelButtonListener implements DialogInterface.OnClickListener {

    final BackupRestoreTask owner;

    CancelButtonListener(BackupRestoreTask task) {
        this.owner = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.cancelAndDismiss();
    }
}
