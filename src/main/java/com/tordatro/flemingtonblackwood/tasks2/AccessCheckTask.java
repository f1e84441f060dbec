package com.tordatro.flemingtonblackwood.tasks2;

import android.content.Context;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.tasks.PollingTask;

public class AccessCheckTask extends PollingTask {
	// Constructor.
	public AccessCheckTask(Context context) {
		super(context);
	}

	// PollingTask.
	@Override
	protected boolean keepWaiting() {
		// Keeps waiting while the backup sets are stale.
		return AppRepository.isBackupSetsStale();
	}
}
