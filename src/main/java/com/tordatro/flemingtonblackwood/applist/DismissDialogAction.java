/*
 * Step that forwards each perform call to the adapter given at construction, calling its
 * dismissDialog every time it runs.
 */
package com.tordatro.flemingtonblackwood.applist;

import com.tordatro.flemingtonblackwood.callbacks.Step;

/** Asks the owning adapter to dismiss its dialog */
class DismissDialogAction implements Step
{
	/**
	 * Kept so that perform can reach this adapter's dialog when the step runs.
	 */
	final AppListAdapter owner;
	
	DismissDialogAction(AppListAdapter owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void perform()
	{
		owner.dismissDialog();
	}
}
