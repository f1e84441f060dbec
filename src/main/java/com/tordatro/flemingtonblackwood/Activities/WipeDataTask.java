/*
 * Step run after a data wipe: it shows a toast, logs a successful WipeData event for the
 * application, then re-enters MainActivity's startup path.
 */
package com.tordatro.flemingtonblackwood.Activities;

import com.tordatro.flemingtonblackwood.BizLogic.apps.ViewHelper;
import com.tordatro.flemingtonblackwood.BizLogic.events.EventLogger;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemAction;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemType;
import com.tordatro.flemingtonblackwood.BizLogic.events.OpResult;
import com.tordatro.flemingtonblackwood.callbacks.Step;

class WipeDataTask implements Step {
	final MainActivity activity;
	
	WipeDataTask(MainActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void perform() {
			// %1$s is filled with the given name, so the toast reads "Flash-bak data deleted".
			ViewHelper.showToast(this.activity.getApplicationContext(),String.format("%1$s data deleted", "Flash-bak"));
			// The last argument is 0 here; finishWithResult in SelectableListActivity passes its
			// series time in that position.
			EventLogger.logEvent(this.activity.getHostActivity(),ItemType.TordaTroApplication,ItemAction.WipeData,OpResult.Success,0);
			// This step calls it with true, while MainWaitTask calls it with false.
			this.activity.continueStartup(true);
	}	
}
