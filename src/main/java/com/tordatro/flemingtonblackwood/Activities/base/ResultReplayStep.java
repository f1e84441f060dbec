/*
 * Step that calls the held TabbedActivity's onActivityResult with request code 0, result code 0
 * and null data.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import com.tordatro.flemingtonblackwood.callbacks.Step;

class ResultReplayStep implements Step{
	final TabbedActivity activity;
	ResultReplayStep(TabbedActivity activity){
		this.activity=activity;
	}

	@Override
	public void perform() {
		this.activity.onActivityResult(0,0,null);
	}
}
