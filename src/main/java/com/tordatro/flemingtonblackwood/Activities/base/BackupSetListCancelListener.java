/*
 * Passes the confirm dialog's Cancel button to onDialogCancelled of the backup set list activity,
 * ignoring the dialog and button arguments.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.content.DialogInterface;

class BackupSetListCancelListener implements DialogInterface.OnClickListener
{
    final BackupSetListActivityBase activity;

    BackupSetListCancelListener(BackupSetListActivityBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.onDialogCancelled();
    }
}
