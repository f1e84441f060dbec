package com.tordatro.flemingtonblackwood.BizLogic.backup;

import android.content.Context;

import com.tordatro.flemingtonblackwood.callbacks.Step;
import com.tordatro.flemingtonblackwood.tasks2.ListenedTask;

/**
 * BackupManager passes refreshAppView as notifyUser.
 */
class MoveCompleteCallback implements Step {
	final BackupManager manager;
	final boolean notifyUser;
	final boolean moveData;
	final boolean oldExisted;
	final Context context;
	final Step nextCallback;

	MoveCompleteCallback(
			final BackupManager manager,
			final boolean moveData,
			final boolean oldExisted,
			final boolean notifyUser,
			final Context context,
			final Step nextCallback) {
		this.manager = manager;
		this.moveData = moveData;
		this.oldExisted = oldExisted;
		this.notifyUser = notifyUser;
		this.context = context;
		this.nextCallback = nextCallback;
	}

	@Override
	public void perform() {
		// A refresh runs only if data was really moved or the caller asked for a view refresh.
		if ((moveData && oldExisted) || notifyUser) {
			new ListenedTask(context, "", false)
				.setListener(new NotifyParentCallback(this))
				.execute();
		}

		// Performed after execute() is called, whether or not a refresh was started.
		if (this.nextCallback != null) {
			nextCallback.perform();
		}
	}
}
