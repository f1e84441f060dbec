package com.tordatro.flemingtonblackwood.applist;

import android.widget.CompoundButton;

/** Records the checked state of an item, keyed by the tag of its view */
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
	final AppListAdapter owner;
	
	CheckedChangeListener(AppListAdapter owner)
	{
		this.owner = owner;
	}
	
	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
    	// The view's tag must be set before this listener fires, or toString fails; the tag's text
    	// is the key.
    	owner.selectedByPackage.put(buttonView.getTag().toString(), isChecked);
    }
}
