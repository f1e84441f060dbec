package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.content.Context;

import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.callbacks.Step;

/**
 * Runs the SMS default check before forwarding, but only for an SMS restore with checkSms set. A
 * null callback is allowed.
 */
final class ProceedCallback implements Step {
	final ActionKind type;
	final boolean checkSms;
	final Context context;
	final boolean showDialog;
	final Step callback;

	ProceedCallback(ActionKind type, boolean checkSms, Context context, boolean showDialog, Step callback) {
		this.type = type;
		this.checkSms = checkSms;
		this.context = context;
		this.showDialog = showDialog;
		this.callback = callback;
	}

	@Override
	public void perform() {
		if (AppHelper.isSmsRestore(type) && checkSms) {
			// showDialog carries the wanted default-SMS state.
			AppHelper.handleSmsDefault(context, showDialog, callback);
		}
		else if (callback != null) {
			callback.perform();
		}
	}
}
