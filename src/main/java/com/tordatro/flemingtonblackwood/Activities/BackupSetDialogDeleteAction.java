package com.tordatro.flemingtonblackwood.Activities;

import android.content.DialogInterface;

/**
 * Dialog button listener that passes every click on to deleteSet.
 */
class BackupSetDialogDeleteAction implements DialogInterface.OnClickListener {
	
	final BackupSetActivity activity;
	
	BackupSetDialogDeleteAction(BackupSetActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.deleteSet(dialog,which);
	}
}
