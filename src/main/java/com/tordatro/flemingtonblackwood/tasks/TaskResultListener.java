/*
 * Receives the free-space check result for a BackupRestoreTask: a true flag cancels the task, a
 * non-null value marks it failed, and then busy is cleared.
 */
package com.tordatro.flemingtonblackwood.tasks;

import com.tordatro.flemingtonblackwood.results.ValueResult;
import com.tordatro.flemingtonblackwood.callbacks.ResultCallback;

class TaskResultListener implements ResultCallback {

    final BackupRestoreTask owner;

    TaskResultListener(BackupRestoreTask task) {
        this.owner = task;
    }

    @Override
    public void deliver(ValueResult result) {
        if (result.isFlag()) {
            this.owner.cancelAndDismiss();
        }
        if (result.getValue() != null) {
            this.owner.failed[0] = true;
        }

        // Cleared last, after a cancel or failure too, so waitWhileBusy resumes; executeStep
        // checks isCancelled next and stops after a cancel.
        this.owner.busy[0] = false;
    }
}
