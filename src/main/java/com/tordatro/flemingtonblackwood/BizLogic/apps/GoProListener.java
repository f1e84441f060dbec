/*
 * Handles the Go Pro button of AppHelper's free-edition warning by opening a fixed package's store
 * page, trying the market link first; it does not continue the pending step.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.content.Context;
import android.content.DialogInterface;

final class GoProListener implements DialogInterface.OnClickListener {
	final Context context;

	GoProListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppHelper.openPlayStore(context, true, "com.flashbakpro.flemingtonblackwood");
	}
}
