package com.tordatro.flemingtonblackwood.applist;

import android.view.View;

/** Opens the edit dialog for the item that was long-pressed */
class LongClickListener implements View.OnLongClickListener
{
	final AppListAdapter owner;
	
	LongClickListener(AppListAdapter owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean onLongClick(View v)
	{
		owner.showEditDialog(v);
		
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}; 
}
