/*
 * Step that holds only the adapter, never an app; each perform passes the adapter's selectedApp to
 * AppRepository.removeBackup, so one instance serves every selection.
 */
package com.tordatro.flemingtonblackwood.applist;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.callbacks.Step;

/** Removes the backup of the currently selected app */
class RemoveBackupAction implements Step
{
	final AppListAdapter owner;
	
	RemoveBackupAction(AppListAdapter owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void perform()
	{
		// selectedApp is read when the step runs, not when it is built.
		AppRepository.removeBackup(owner.selectedApp);
	}
}
