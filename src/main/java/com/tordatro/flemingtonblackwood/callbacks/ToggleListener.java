/*
 * Single-method callback that receives the new boolean value after a toggle.
 */
package com.tordatro.flemingtonblackwood.callbacks;

public interface ToggleListener {
	// Methods.
	public void toggled(boolean newValue);
}
