package com.tordatro.flemingtonblackwood.Activities;

/**
 * Runs on the UI thread and (re)starts the main screen's lists and tabs.
 */
class MainStartupAction implements Runnable {
	final MainActivity activity;
	final boolean afterWipe;

	MainStartupAction(MainActivity activity, boolean afterWipe) {
		this.activity = activity;
		this.afterWipe = afterWipe;
	}

	@Override
	public void run() {
		this.activity.startLists(this.afterWipe);
	}
}
