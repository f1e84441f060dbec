package com.tordatro.flemingtonblackwood.Activities;

import android.content.DialogInterface;

/**
 * Dialog button listener that passes every click on to dismissDialog.
 */
class BackupSetDialogNegativeAction implements DialogInterface.OnClickListener {
	
	final BackupSetActivity activity;
	
	BackupSetDialogNegativeAction(BackupSetActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.dismissDialog(dialog,which);
	}
}
