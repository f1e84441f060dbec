/*
 * Handles the dialog's No button. It applies the new location with move set to false, so the old
 * directory's contents stay where they are, while the lists are still refreshed.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backup;

import android.content.Context;
import android.content.DialogInterface;

import com.tordatro.flemingtonblackwood.callbacks.Step;

class SkipMoveListener implements DialogInterface.OnClickListener {
	final BackupManager manager;
	final Context context;
	final String location;
	final Step callback;

	SkipMoveListener(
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
		manager.applyLocation(context, location, false, callback);
	}
}
