/*
 * Dialog button listener that hands each click, with the dialog and button index as received, to
 * removeFromSet on the held BackupSetActivity.
 */
package com.tordatro.flemingtonblackwood.Activities;

import android.content.DialogInterface;

class BackupSetDialogRemoveAction implements DialogInterface.OnClickListener {
	
	final BackupSetActivity activity;
	
	BackupSetDialogRemoveAction(BackupSetActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.removeFromSet(dialog,which);
	}
}
