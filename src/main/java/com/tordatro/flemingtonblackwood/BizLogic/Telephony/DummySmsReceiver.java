/*
 * A broadcast receiver with an empty onReceive, so any intent delivered to it is dropped without
 * effect.
 */
package com.tordatro.flemingtonblackwood.BizLogic.Telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DummySmsReceiver extends BroadcastReceiver {
	/**
	 * No-op constructor.
	 */
	public DummySmsReceiver() { }

	@Override
	public void onReceive(Context context, Intent intent) { }
}
