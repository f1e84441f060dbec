/*
 * Single-method callback that receives a flag's new boolean value.
 */
package com.tordatro.flemingtonblackwood.callbacks;

public interface FlagListener {
	// Methods.
	public void changed(boolean newValue);
}
