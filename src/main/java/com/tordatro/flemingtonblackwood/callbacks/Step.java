/*
 * Single-method unit of work with no arguments or result, run by perform().
 */
package com.tordatro.flemingtonblackwood.callbacks;

public interface Step {
	// Methods.
	public void perform();
}
