/*
 * Handles the Ignore button of the free-space alert by delivering ValueResult(false, true), which
 * has the same first value as Yes, while the second value tells the two apart.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.content.DialogInterface;

import com.tordatro.flemingtonblackwood.results.ValueResult;
import com.tordatro.flemingtonblackwood.callbacks.ResultCallback;

final class IgnoreListener implements DialogInterface.OnClickListener {
	final ResultCallback callback;

	IgnoreListener(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.deliver(new ValueResult(false, true));
	}
}
