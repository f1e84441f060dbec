/*
 * Success callback for the mode check: it ends the list activity's work and begins it again via
 * updateWorkState(true, true).
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import com.tordatro.flemingtonblackwood.callbacks.Step;

class ApplicationListCallback implements Step {
	final SelectableListActivity activity;

	ApplicationListCallback(SelectableListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void perform() {
		this.activity.updateWorkState(true, true);
	}

}
