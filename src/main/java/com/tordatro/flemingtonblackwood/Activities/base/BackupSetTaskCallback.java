/*
 * Carries the activity, context and ItemListResult from startBackupSetTask to the task.
 * BackupSetResultCallback reads the same three fields back to report the set count and repeat the
 * check.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.content.Context;

import com.tordatro.flemingtonblackwood.results.ItemListResult;
import com.tordatro.flemingtonblackwood.callbacks.Step;
import com.tordatro.flemingtonblackwood.tasks2.BackupSetTask;

/**
 * Step run from the first checkSysAppsAndProceed call. It starts a BackupSetTask for the activity's
 * mode and reports through BackupSetResultCallback.
 */
class BackupSetTaskCallback implements Step
{
    final BackupSetListActivityBase activity;
    final Context context;
    final ItemListResult result;

    BackupSetTaskCallback(BackupSetListActivityBase activity, Context context, ItemListResult result)
    {
        this.activity = activity;
        this.context = context;
        this.result = result;
    }

    @Override
    public void perform()
    {
        // The context is cast to TabbedActivity, so the parent activity passed in must be one.
        // Notifications follow the activity's setting, and the result callback is attached before
        // execute.
        new BackupSetTask(this.activity.getMode(), (TabbedActivity) context, result, this.activity.getSettings().isShowNotifications())
                .setResultListener(new BackupSetResultCallback(this))
                .execute();
    }
}
