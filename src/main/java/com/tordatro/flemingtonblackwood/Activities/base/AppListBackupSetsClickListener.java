/*
 * Forwards taps on the backup-sets toggle button to openBackupSets, which switches the current
 * group to that section.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.view.View;

class AppListBackupSetsClickListener implements View.OnClickListener
{
    final AppListActivityBase activity;

    AppListBackupSetsClickListener(AppListActivityBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.openBackupSets();
    }
}
