package com.tordatro.flemingtonblackwood.Activities;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.callbacks.Step;

/**
 * Step that runs AppRepository.clearCache, which deletes the backup folder and reloads the lists.
 * The held activity is not used.
 */
class ClearCacheTask implements Step {
	final MainActivity activity;
	
	ClearCacheTask(MainActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void perform() {
		AppRepository.clearCache();
	}
	
}
