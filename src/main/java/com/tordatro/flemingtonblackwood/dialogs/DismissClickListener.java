/*
 * Empty click handler for a dialog button; pressing the button only dismisses the dialog through
 * the platform's default button behaviour.
 */
package com.tordatro.flemingtonblackwood.dialogs;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	
	final RootWarningClickListener owner;

	DismissClickListener(RootWarningClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
