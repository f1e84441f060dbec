/*
 * An Activity subclass that adds no behaviour to the platform defaults.
 */
package com.tordatro.flemingtonblackwood.BizLogic.Telephony;

import android.app.Activity;

public class DummyComposeSmsActivity extends Activity {
	/**
	 * No-op constructor.
	 */
	public DummyComposeSmsActivity() { }
}
