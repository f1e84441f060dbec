/*
 * Dialog button listener that passes every click, with its dialog and button index, on to the held
 * MainActivity's onDialogClick.
 */
package com.tordatro.flemingtonblackwood.Activities;

import android.content.DialogInterface;

class MainDialogClickAction implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	MainDialogClickAction(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.onDialogClick(dialog, which);
	}
}
