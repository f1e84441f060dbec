/*
 * Single-method callback with no arguments or result, used to signal completion.
 */
package com.tordatro.flemingtonblackwood.callbacks;

public
interface CompletionListener {
	// Methods
	void complete();
}
