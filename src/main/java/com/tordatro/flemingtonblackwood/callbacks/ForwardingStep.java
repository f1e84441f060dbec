/*
 * Step that passes each perform() call on to the Step given at construction, adding no behaviour
 * of its own.
 */
package com.tordatro.flemingtonblackwood.callbacks;

public class ForwardingStep implements Step {
	// Variables.
	private Step target;
	
	// Constructor.
	public ForwardingStep(Step target) {
		this.target = target;
	}
	
	// Step methods.
	@Override
	public void perform() {
		this.target.perform();
	}
}
