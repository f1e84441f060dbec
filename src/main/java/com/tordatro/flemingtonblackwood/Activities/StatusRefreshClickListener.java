package com.tordatro.flemingtonblackwood.Activities;

import android.view.View;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;

class StatusRefreshClickListener implements View.OnClickListener {
	
	final StatusActivity activity;
	
	StatusRefreshClickListener(StatusActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		// A click opens the default SMS settings screen instead of refreshing anything.
		AppHelper.openDefaultSmsSettings(this.activity.getHostActivity());
	}
}
