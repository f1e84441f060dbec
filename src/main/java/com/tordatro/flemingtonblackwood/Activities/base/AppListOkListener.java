/*
 * Passes the confirm dialog's Ok button to onDialogConfirmed, which gathers the options and starts
 * the SMS check that precedes the task.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.content.DialogInterface;

class AppListOkListener implements DialogInterface.OnClickListener
{
    final AppListActivityBase activity;

    AppListOkListener(AppListActivityBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.onDialogConfirmed();
    }

}
