/*
 * Receives the task's outcome and reports whether it was cancelled and how many apps the
 * FilterResult held. It then makes a second SMS check with false, whose step clears the selection
 * only after an uncancelled run.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.callbacks.FlagListener;

class AppListResultCallback implements FlagListener
{
    final AppListTaskCallback task;

    AppListResultCallback(AppListTaskCallback task)
    {
        this.task = task;
    }

    @Override
    public void changed(boolean cancelled)
    {
        task.activity.finishWithResult(cancelled, task.filter.getItems().size());

        AppHelper.checkSmsAndProceed(task.context, task.activity.getMode(), task.filter, false, new AppListSelectNoneCallback(this, cancelled));
    }
}
