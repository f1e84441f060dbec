package com.tordatro.flemingtonblackwood.Activities.base;

import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.SelectionMode;
import com.tordatro.flemingtonblackwood.callbacks.Step;

/**
 * Runs after the second SMS check. On success it changes nothing. On failure it clears the whole
 * selection.
 */
class AppListSelectNoneCallback implements Step
{
    final AppListResultCallback callback;
    final boolean success;

    AppListSelectNoneCallback(AppListResultCallback callback, boolean success)
    {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void perform()
    {
        if (!success)
        {
            callback.task.activity.performAction(SelectionMode.SelectNone);
        }
    }
}
