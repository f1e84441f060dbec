/*
 * Clears the shared StateHolder flag when the confirmation dialog is cancelled without a button,
 * so setLocation can offer it again.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backup;

import android.content.DialogInterface;

import com.tordatro.flemingtonblackwood.BizLogic.apps.StateHolder;

class CancelDismissListener implements DialogInterface.OnCancelListener {
	final BackupManager manager;

	CancelDismissListener(final BackupManager manager) {
		this.manager = manager;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		StateHolder.setEnabled(false);
	}
}
