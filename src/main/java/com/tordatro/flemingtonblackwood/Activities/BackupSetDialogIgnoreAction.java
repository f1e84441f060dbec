/*
 * Dialog button listener that forwards each click, with its dialog and button index unchanged, to
 * the held BackupSetActivity's ignoreDialog.
 */
package com.tordatro.flemingtonblackwood.Activities;

import android.content.DialogInterface;

class BackupSetDialogIgnoreAction implements DialogInterface.OnClickListener {
	
	final BackupSetActivity activity;
	
	BackupSetDialogIgnoreAction(BackupSetActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.ignoreDialog(dialog, which);
	}
}
