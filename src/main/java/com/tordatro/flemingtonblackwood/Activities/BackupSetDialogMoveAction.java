/*
 * Dialog button listener that hands each click, with the dialog and button index as received, to
 * confirmMove on the held BackupSetActivity.
 */
package com.tordatro.flemingtonblackwood.Activities;

import android.content.DialogInterface;

class BackupSetDialogMoveAction implements DialogInterface.OnClickListener {
	
	final BackupSetActivity activity;
	
	BackupSetDialogMoveAction(BackupSetActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.confirmMove(dialog,which);
	}
}
