package com.tordatro.flemingtonblackwood.applist;

import android.content.DialogInterface;

/** Refreshes the list when the dialog button is clicked */
class OkClickListener implements DialogInterface.OnClickListener
{
	final AppListAdapter owner;
	
	OkClickListener(AppListAdapter owner)
	{
		this.owner = owner;
	}
		
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The button pressed is ignored; any button wired to this listener refreshes.
		owner.refreshList();
	}
}
