package com.tordatro.flemingtonblackwood.Activities.base;

import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.SelectionMode;
import com.tordatro.flemingtonblackwood.callbacks.Step;

/**
 * Runs after the second SMS check. A cancelled run keeps the selection; a finished run clears the
 * whole selection.
 */
class AppListSelectNoneCallback implements Step
{
    final AppListResultCallback callback;
    final boolean cancelled;

    AppListSelectNoneCallback(AppListResultCallback callback, boolean cancelled)
    {
        this.callback = callback;
        this.cancelled = cancelled;
    }

    @Override
    public void perform()
    {
        if (!cancelled)
        {
            callback.task.activity.performAction(SelectionMode.SelectNone);
        }
    }
}
