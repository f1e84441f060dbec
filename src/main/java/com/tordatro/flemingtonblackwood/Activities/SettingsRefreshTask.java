/*
 * Step that calls refresh on the held SettingsActivity when performed, and nothing else.
 */
package com.tordatro.flemingtonblackwood.Activities;

import com.tordatro.flemingtonblackwood.callbacks.Step;

class SettingsRefreshTask implements Step {
	final SettingsActivity activity;
	
	SettingsRefreshTask(SettingsActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void perform() {
		this.activity.refresh();
	}	
}
