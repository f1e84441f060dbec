/*
 * View click listener that opens the default SMS settings through AppHelper, using the host
 * activity of the held StatusActivity; the clicked view is not read.
 */
package com.tordatro.flemingtonblackwood.Activities;

import android.view.View;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;

class DefaultSmsClickListener implements View.OnClickListener {
	
	final StatusActivity activity;
	
	DefaultSmsClickListener(StatusActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		AppHelper.openDefaultSmsSettings(this.activity.getHostActivity());
	}
}
