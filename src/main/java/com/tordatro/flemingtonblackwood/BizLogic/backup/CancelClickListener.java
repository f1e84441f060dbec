/*
 * Clears the shared StateHolder flag when the dialog's Cancel button is pressed, so setLocation
 * can show its confirmation dialog again later.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backup;

import android.content.DialogInterface;

import com.tordatro.flemingtonblackwood.BizLogic.apps.StateHolder;

class CancelClickListener implements DialogInterface.OnClickListener {
	final BackupManager manager;

	CancelClickListener(final BackupManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		StateHolder.setEnabled(false);
	}
}
