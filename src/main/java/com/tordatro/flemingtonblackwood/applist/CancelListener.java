package com.tordatro.flemingtonblackwood.applist;

import android.content.DialogInterface;

/** Refreshes the list when the dialog is cancelled */
class CancelListener implements DialogInterface.OnCancelListener
{
	final AppListAdapter owner;
	
	CancelListener(AppListAdapter owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Cancelling by back or outside touch also refreshes, like the button path.
		owner.refreshList();
	}

}
