package com.tordatro.flemingtonblackwood.Activities;

/**
 * Runs on the UI thread and moves the splash on to the main screen.
 */
class SplashReadyAction implements Runnable {
	final MainSplashActivity activity;

	SplashReadyAction(MainSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.openMain();
	}
}
