/*
 * Forwards taps on the apps toggle button to openApplications, which switches the current group to
 * its applications section.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.view.View;

class BackupSetListToggleListener implements View.OnClickListener
{
    final BackupSetListActivityBase activity;

    BackupSetListToggleListener(BackupSetListActivityBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.openApplications();
    }
}
