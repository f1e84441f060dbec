package com.tordatro.flemingtonblackwood.Activities.base;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.callbacks.FlagListener;

/**
 * Reports success and set count first, then makes a second checkSysAppsAndProceed call with false
 * before any selection change.
 */
class BackupSetResultCallback implements FlagListener
{
    final BackupSetTaskCallback task;

    BackupSetResultCallback(BackupSetTaskCallback task)
    {
        this.task = task;
    }

    @Override
    public void changed(boolean cancelled)
    {
        task.activity.finishWithResult(cancelled, task.result.getItems().size());

        AppHelper.checkSysAppsAndProceed(task.context, task.activity.getMode(), task.result, false, new BackupSetSelectNoneCallback(this, cancelled));
    }
}
