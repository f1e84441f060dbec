/*
 * Passes the tapped selection button to showActionMenu so the backup set list's selection actions
 * can be chosen.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.view.View;

class BackupSetListSelectListener implements View.OnClickListener
{
    final BackupSetListActivityBase activity;

    BackupSetListSelectListener(BackupSetListActivityBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.showActionMenu(view);
    }
}
