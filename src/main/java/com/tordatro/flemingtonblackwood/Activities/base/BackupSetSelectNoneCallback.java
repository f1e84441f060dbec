package com.tordatro.flemingtonblackwood.Activities.base;

import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.SelectionMode;
import com.tordatro.flemingtonblackwood.callbacks.Step;

/**
 * Runs after the second SMS check. On success it changes nothing. On failure it clears the whole
 * selection.
 */
class BackupSetSelectNoneCallback implements Step
{
    final BackupSetResultCallback callback;
    final boolean success;

    BackupSetSelectNoneCallback(BackupSetResultCallback callback, boolean success)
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
