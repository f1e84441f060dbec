/*
 * Passes the confirm dialog's Cancel button to onDialogCancelled of the app list activity,
 * ignoring the dialog and button arguments.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.content.DialogInterface;

class AppListCancelListener implements DialogInterface.OnClickListener
{
    final AppListActivityBase activity;

    AppListCancelListener(AppListActivityBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.onDialogCancelled();
    }
}
