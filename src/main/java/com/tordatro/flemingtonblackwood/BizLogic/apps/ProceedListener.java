/*
 * Handles the Yes button of the free-space alert by delivering ValueResult(false, null), the same
 * result checkFreeSpace gives when space is sufficient or no path applies.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.content.DialogInterface;

import com.tordatro.flemingtonblackwood.results.ValueResult;
import com.tordatro.flemingtonblackwood.callbacks.ResultCallback;

final class ProceedListener implements DialogInterface.OnClickListener {
	final ResultCallback callback;

	ProceedListener(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.deliver(new ValueResult(false, null));
	}
}
