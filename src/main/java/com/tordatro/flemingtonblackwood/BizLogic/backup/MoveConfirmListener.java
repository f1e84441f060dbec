/*
 * Handles the dialog's Yes button. It applies the chosen location with move set to true, so
 * MoveDataCallback may move the old directory's contents into the new location.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backup;

import android.content.Context;
import android.content.DialogInterface;

import com.tordatro.flemingtonblackwood.callbacks.Step;

class MoveConfirmListener implements DialogInterface.OnClickListener {
	final BackupManager manager;
	final Context context;
	final String location;
	final Step callback;

	MoveConfirmListener(
			final BackupManager manager,
			final Context context,
			final String location,
			final Step callback) {
		this.manager = manager;
		this.context = context;
		this.location = location;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		manager.applyLocation(context, location, true, callback);
	}
}
