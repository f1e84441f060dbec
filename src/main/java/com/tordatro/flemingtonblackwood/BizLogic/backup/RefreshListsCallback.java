/*
 * Reloads the backed-up app list and the backup sets through AppRepository, using the context held
 * by the parent MoveCompleteCallback.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backup;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppFilterMode;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.callbacks.Step;

class RefreshListsCallback implements Step {
	final MoveCompleteCallback parent;

	RefreshListsCallback(final MoveCompleteCallback parent) {
		this.parent = parent;
	}

	@Override
	public void perform() {
		AppRepository.refresh(parent.context, AppFilterMode.BackedUp);
		AppRepository.loadBackupSets(parent.context);
	}
}
