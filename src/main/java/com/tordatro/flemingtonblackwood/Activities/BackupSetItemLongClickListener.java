package com.tordatro.flemingtonblackwood.Activities;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long-press listener that passes every long click on to the activity's onItemLongClick.
 */
class BackupSetItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final BackupSetActivity activity;
	
	BackupSetItemLongClickListener(BackupSetActivity activity){
		this.activity=activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return this.activity.onItemLongClick(parent, view, position, id);
	}
}
