/*
 * Step that runs after the free-edition warning has been passed or skipped. On an SMS restore with
 * checkSms set, it hands the next step to AppHelper.handleSmsDefault, which may open the
 * default-SMS screen first. Otherwise it runs the next step directly, and a null next step is
 * allowed on both paths.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.content.Context;

import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.callbacks.Step;

final class ProceedCallback implements Step {
	final ActionKind type;
	final boolean checkSms;
	final Context context;
	final boolean defaultSms;
	final Step callback;

	ProceedCallback(ActionKind type, boolean checkSms, Context context, boolean defaultSms, Step callback) {
		this.type = type;
		this.checkSms = checkSms;
		this.context = context;
		this.defaultSms = defaultSms;
		this.callback = callback;
	}

	@Override
	public void perform() {
		if (AppHelper.isSmsRestore(type) && checkSms) {
			AppHelper.handleSmsDefault(context, defaultSms, callback);
		}
		else if (callback != null) {
			callback.perform();
		}
	}
}
