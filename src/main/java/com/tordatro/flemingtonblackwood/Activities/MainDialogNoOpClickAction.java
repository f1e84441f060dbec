/*
 * Dialog button listener whose onClick does nothing; anything the dialog does itself on the button
 * press still happens.
 */
package com.tordatro.flemingtonblackwood.Activities;

import android.content.DialogInterface;

class MainDialogNoOpClickAction implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	MainDialogNoOpClickAction(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
