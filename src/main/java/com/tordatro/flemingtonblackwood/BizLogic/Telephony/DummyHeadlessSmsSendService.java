package com.tordatro.flemingtonblackwood.BizLogic.Telephony;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Adds no behaviour of its own beyond Service; starting it does no work.
 */
public class DummyHeadlessSmsSendService extends Service {
	/**
	 * No-op constructor.
	 */
	public DummyHeadlessSmsSendService() { }

	/**
	 * Stub method.
	 *
	 * @param intent The bound intent.
	 *
	 * @return null (default implementation).
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means a bind request gets no binder, so clients cannot bind.
		return null;
	}
}
