package com.tordatro.flemingtonblackwood.Activities;

import android.content.DialogInterface;

/**
 * Dialog cancel listener. Cancelling (back key or a touch outside) is handled like the Cancel
 * button, so it is passed on to dismissDialog as a negative click.
 */
class BackupSetDialogCancelListener implements DialogInterface.OnCancelListener {
	
	final BackupSetActivity activity;
	
	BackupSetDialogCancelListener(BackupSetActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		this.activity.dismissDialog(dialog,DialogInterface.BUTTON_NEGATIVE);
	}
}
