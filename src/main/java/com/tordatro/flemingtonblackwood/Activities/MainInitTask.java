package com.tordatro.flemingtonblackwood.Activities;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.TimeUtils;
import com.tordatro.flemingtonblackwood.BizLogic.shell.ShellExecutor;
import com.tordatro.flemingtonblackwood.callbacks.Step;

import java.util.Date;

class MainInitTask implements Step {
	final MainActivity activity;
	
	MainInitTask(MainActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void perform() {
		Date start=new Date();
			// This step passes true here, while SplashInitTask passes false.
			AppHelper.initialize(this.activity.getHostActivity(),true);
			long elapsed=TimeUtils.elapsedMillis(start,new Date());
			// lasts at least two seconds in total
			if(elapsed<=2000){
				// For example, 500 ms elapsed gives a 1500 ms sleep, and anything over 2000 ms
				// skips the sleep.
				ShellExecutor.sleep(2000-elapsed);
			}
	}	
}
