/*
 * Work step of the location-change task. It moves the old backup directory to the new path only
 * when a move was requested and the old directory existed at scheduling time. It then calls the
 * manager's dispatch().
 */
package com.tordatro.flemingtonblackwood.BizLogic.backup;

import com.tordatro.flemingtonblackwood.BizLogic.apps.FileUtil;
import com.tordatro.flemingtonblackwood.callbacks.Step;

class MoveDataCallback implements Step {
	final BackupManager manager;
	final boolean moveData;
	final boolean oldExisted;
	final String oldPath;
	final String newPath;

	MoveDataCallback(
			final BackupManager manager,
			final boolean moveData,
			final boolean oldExisted,
			final String originalPath,
			final String destinationPath){
		this.manager = manager;
		this.moveData = moveData;
		this.oldExisted = oldExisted;
		this.oldPath = originalPath;
		this.newPath = destinationPath;
	}

	@Override
	public void perform() {
		if (moveData && oldExisted) {
			FileUtil.moveDirectory(
					this.oldPath,
					this.newPath);
		}

		// Runs even when nothing was moved, for example after the No button or the direct
		// setLocation path.
		manager.dispatch();
	}
}
