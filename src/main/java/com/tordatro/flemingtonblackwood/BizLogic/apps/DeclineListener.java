/*
 * Handles the No button of AppHelper's free-space alert by delivering ValueResult(true, null); it
 * is the only one of that alert's three buttons whose first value is true.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.content.DialogInterface;

import com.tordatro.flemingtonblackwood.results.ValueResult;
import com.tordatro.flemingtonblackwood.callbacks.ResultCallback;

final class DeclineListener implements DialogInterface.OnClickListener {
	final ResultCallback callback;

	DeclineListener(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.deliver(new ValueResult(true, null));
	}
}
