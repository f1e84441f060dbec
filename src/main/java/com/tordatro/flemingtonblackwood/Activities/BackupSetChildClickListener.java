package com.tordatro.flemingtonblackwood.Activities;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Child click listener that passes every click on to the activity's onChildClick.
 */
class BackupSetChildClickListener implements ExpandableListView.OnChildClickListener {
	
	final BackupSetActivity activity;
	
	BackupSetChildClickListener(BackupSetActivity activity){
		this.activity=activity;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return this.activity.onChildClick(parent, v, groupPosition, childPosition, id);
	}
}
