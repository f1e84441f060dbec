/*
 * A Step that tells the user the selected app's backup was deleted, records a successful
 * App/Deleted event, then rebuilds the edit dialog; it reads the activity, selected app and dialog
 * method from its AppListAdapter.
 */
package com.tordatro.flemingtonblackwood.applist;

import com.tordatro.flemingtonblackwood.BizLogic.apps.ViewHelper;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemAction;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemType;
import com.tordatro.flemingtonblackwood.BizLogic.events.EventLogger;
import com.tordatro.flemingtonblackwood.BizLogic.events.OpResult;
import com.tordatro.flemingtonblackwood.callbacks.Step;

/** Reports a deleted backup, logs the event and repopulates the edit dialog */
class DeleteBackupAction implements Step
{
	final AppListAdapter owner;
	
	DeleteBackupAction(AppListAdapter owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void perform()
	{
		// The toast names owner.selectedApp, so that field must be set before this step runs.
		ViewHelper.showToast(owner.activity, String.format("'%1$s' backup deleted", owner.selectedApp.Name));
		EventLogger.logEvent(owner.activity, ItemType.App, ItemAction.Deleted, OpResult.Success, 0L);
		owner.populateEditDialog();
	}
}
