/*
 * A Step that the first SMS check performs to start the work. It builds a BackupTask from the
 * activity's mode, the context and the FilterResult. It also honors the activity's notification
 * setting, and it attaches an AppListResultCallback that reads these fields back when the task
 * reports.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.content.Context;

import com.tordatro.flemingtonblackwood.results.FilterResult;
import com.tordatro.flemingtonblackwood.callbacks.Step;
import com.tordatro.flemingtonblackwood.tasks2.BackupTask;

class AppListTaskCallback implements Step
{
    final AppListActivityBase activity;
    final Context context;
    final FilterResult filter;

    AppListTaskCallback(AppListActivityBase activity, Context context, FilterResult filter)
    {
        this.activity = activity;
        this.context = context;
        this.filter = filter;
    }

    @Override
    public void perform()
    {
        // The context is cast to TabbedActivity, so the parent activity passed in by startAppTask
        // must be one.
        new BackupTask(this.activity.getMode(), (TabbedActivity) this.context, filter, this.activity.getSettings().isShowNotifications())
                .setResultListener(new AppListResultCallback(this))
                .execute();
    }
}
