/*
 * Ok handler for the delete confirmation. It starts the adapter's deleteBackupData task for the
 * app whose edit dialog is open.
 */
package com.tordatro.flemingtonblackwood.applist;

import android.content.DialogInterface;

class DeleteDataConfirmListener implements DialogInterface.OnClickListener {
    final DeleteDataClickListener owner;

    DeleteDataConfirmListener(DeleteDataClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.adapter.deleteBackupData();
    }
}
