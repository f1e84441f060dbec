/*
 * Dialog button listener that hands each click, with the dialog and button index as received, to
 * saveEdit on the held BackupSetActivity.
 */
package com.tordatro.flemingtonblackwood.Activities;

import android.content.DialogInterface;

class BackupSetDialogSaveAction implements DialogInterface.OnClickListener {
	
	final BackupSetActivity activity;
	
	BackupSetDialogSaveAction(BackupSetActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.saveEdit(dialog,which);
	}
}
