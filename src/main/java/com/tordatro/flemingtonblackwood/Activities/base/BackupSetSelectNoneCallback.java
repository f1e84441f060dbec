package com.tordatro.flemingtonblackwood.Activities.base;

import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.SelectionMode;
import com.tordatro.flemingtonblackwood.callbacks.Step;

/**
 * Runs after the second system-app check. A cancelled run keeps the selection; a finished run
 * clears the whole selection.
 */
class BackupSetSelectNoneCallback implements Step
{
    final BackupSetResultCallback callback;
    final boolean cancelled;

    BackupSetSelectNoneCallback(BackupSetResultCallback callback, boolean cancelled)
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
