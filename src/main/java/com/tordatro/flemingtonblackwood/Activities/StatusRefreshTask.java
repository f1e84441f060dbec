/*
 * Step that asks the held StatusActivity to refresh when performed, nothing more.
 */
package com.tordatro.flemingtonblackwood.Activities;

import com.tordatro.flemingtonblackwood.callbacks.Step;

class StatusRefreshTask implements Step {
	final StatusActivity activity;
	
	StatusRefreshTask(StatusActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void perform() {
			this.activity.refresh();
		}

}
