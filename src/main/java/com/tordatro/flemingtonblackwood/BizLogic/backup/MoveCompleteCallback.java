/*
 * Final step of a backup location change: it optionally reloads the app lists, then hands control
 * to the caller's Step. The flags and context are captured when moveBackupData schedules the task.
 * RefreshListsCallback reads the context through its parent reference.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backup;

import android.content.Context;

import com.tordatro.flemingtonblackwood.callbacks.Step;
import com.tordatro.flemingtonblackwood.tasks2.ListenedTask;

/**
 * Runs once the "Changing Backup location..." task has finished.
 */
class MoveCompleteCallback implements Step {
	final BackupManager manager;
	final boolean refreshAppView;
	final boolean moveData;
	final boolean oldExisted;
	final Context context;
	final Step nextCallback;

	MoveCompleteCallback(
			final BackupManager manager,
			final boolean moveData,
			final boolean oldExisted,
			final boolean refreshAppView,
			final Context context,
			final Step nextCallback) {
		this.manager = manager;
		this.moveData = moveData;
		this.oldExisted = oldExisted;
		this.refreshAppView = refreshAppView;
		this.context = context;
		this.nextCallback = nextCallback;
	}

	@Override
	public void perform() {
		// A refresh starts when old data was moved from a directory that existed, or when the
		// caller asked for one. nextCallback runs in either case and may be null.
		if ((moveData && oldExisted) || refreshAppView) {
			new ListenedTask(context, "", false)
				.setListener(new RefreshListsCallback(this))
				.execute();
		}

		if (this.nextCallback != null) {
			nextCallback.perform();
		}
	}
}
