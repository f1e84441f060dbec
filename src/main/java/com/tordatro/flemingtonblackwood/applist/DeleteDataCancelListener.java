/*
 * Cancel handler for the delete-backup-data confirmation. Its empty body leaves all backup data as
 * it is.
 */
package com.tordatro.flemingtonblackwood.applist;

import android.content.DialogInterface;

class DeleteDataCancelListener implements DialogInterface.OnClickListener {
    final DeleteDataClickListener owner;

    DeleteDataCancelListener(DeleteDataClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
