/*
 * Forwards taps on the backup-set list's action button to onActionClicked, which checks the
 * selection before opening the dialog.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.view.View;

class BackupSetListActionListener implements View.OnClickListener
{
    final BackupSetListActivityBase activity;

    BackupSetListActionListener(BackupSetListActivityBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onActionClicked();
    }
}
