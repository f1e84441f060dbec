/*
 * Item click listener for the action popup: it dismisses the popup first, then calls performAction
 * with the SelectionMode stored as the clicked row's tag.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.view.View;
import android.widget.AdapterView;

import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.SelectionMode;

class ActionItemClickListener implements AdapterView.OnItemClickListener {
	final SelectableListActivity activity;
	
	ActionItemClickListener(SelectableListActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.activity.actionPopup.dismiss();
		// The cast requires every row view from the adapter to carry a SelectionMode tag; any
		// other tag throws ClassCastException.
		this.activity.performAction((SelectionMode)view.getTag());	
	}

}
