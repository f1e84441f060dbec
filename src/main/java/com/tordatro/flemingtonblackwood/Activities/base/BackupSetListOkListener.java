/*
 * Passes the confirm dialog's Ok button to onDialogConfirmed, which writes the options into the
 * selected sets and starts the system-app check.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.content.DialogInterface;

class BackupSetListOkListener implements DialogInterface.OnClickListener
{
    final BackupSetListActivityBase activity;

    BackupSetListOkListener(BackupSetListActivityBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.onDialogConfirmed();
    }

}
