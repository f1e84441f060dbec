/*
 * Single-method callback through which a ValueResult is handed to a consumer.
 */
package com.tordatro.flemingtonblackwood.callbacks;

import com.tordatro.flemingtonblackwood.results.ValueResult;

public interface ResultCallback {
	// Methods.
	public void deliver(ValueResult resultArgs);
}
