/*
 * Step that blocks until AppHelper reports the system initialized, then resumes MainActivity's
 * startup.
 */
package com.tordatro.flemingtonblackwood.Activities;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.TimeUtils;
import com.tordatro.flemingtonblackwood.BizLogic.shell.ShellExecutor;
import com.tordatro.flemingtonblackwood.callbacks.Step;

import java.util.Date;

class MainWaitTask implements Step {
	final MainActivity activity;
	
	MainWaitTask(MainActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void perform() {
		Date start = new Date();
		// Checks before each pause, so an already initialized system is not delayed; once more
		// than 60000 ms have passed since start it throws, and continueStartup is never reached.
		while(!AppHelper.isInitialized()){
			ShellExecutor.pause();
			if(TimeUtils.elapsedMillis(start,new Date())>60000){
				throw new RuntimeException("Aborting. System not initialized after 60 seconds.");
			}
		}
		activity.continueStartup(false);
	}

}
