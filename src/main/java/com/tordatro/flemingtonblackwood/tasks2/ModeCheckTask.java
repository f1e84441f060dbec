package com.tordatro.flemingtonblackwood.tasks2;

import android.content.Context;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.tasks.PollingTask;

public class ModeCheckTask extends PollingTask {
	// Variables.
	private ActionKind mode = ActionKind.Unknown;

	// Constructor.
	public ModeCheckTask(Context context, ActionKind mode) {
		super(context);
		this.mode = mode;
	}

	// PollingTask.
	@Override
	protected boolean keepWaiting() {
		// Keeps waiting while AppRepository.needsRefresh holds for the mode given at
		// construction.
		return AppRepository.needsRefresh(this.mode);
	}
}
