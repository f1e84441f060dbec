package com.tordatro.flemingtonblackwood.Activities;

import com.tordatro.flemingtonblackwood.BizLogic.shell.ShellExecutor;
import com.tordatro.flemingtonblackwood.callbacks.Step;

class StatusClearTask implements Step {
	final StatusActivity activity;
	
	StatusClearTask(StatusActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void perform() {
			// Calls setChecked with false. The held activity is not used here.
			ShellExecutor.setChecked(false);
		}

}
