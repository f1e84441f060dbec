package com.tordatro.flemingtonblackwood.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tordatro.flemingtonblackwood.Activities.base.TrackedActivity;
import com.tordatro.flemingtonblackwood.R;
import com.tordatro.flemingtonblackwood.tasks2.ListenedTask;

/**
 * Launcher. Shows the splash while SplashInitTask initialises AppHelper, then SplashWaitTask
 * waits for it and calls onSystemReady, which opens MainActivity.
 */
public class MainSplashActivity extends TrackedActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);

		// execute() queues both on the serial AsyncTask executor, so the initialisation runs
		// first and the wait only polls for its result.
		new ListenedTask().setListener(new SplashInitTask(this)).execute();
		new ListenedTask().setListener(new SplashWaitTask(this)).execute();
	}

	public Activity getHostActivity() {
		return this;
	}

	/**
	 * Called on SplashWaitTask's background thread.
	 */
	void onSystemReady() {
		runOnUiThread(new SplashReadyAction(this));
	}

	/**
	 * Does nothing once the splash is finishing (e.g. after Back) or destroyed.
	 */
	void openMain() {
		if (!isFinishing() && !isDestroyed()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}
}
