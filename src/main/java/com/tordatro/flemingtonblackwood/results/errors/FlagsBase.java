package com.tordatro.flemingtonblackwood.results.errors;

/** Base type for results that carry two flags */
public abstract class FlagsBase extends BaseResult
{
	private boolean flagOne;
	private boolean flagTwo;
		
	/** Constructor that accepts the flags to set */
	public FlagsBase(boolean flagOne, boolean flagTwo) {
		this.flagOne = flagOne;
		this.flagTwo = flagTwo;
	}

	/** Flag 1 */
	public boolean isFlagOne() {
		return flagOne;
	}

	/** Flag 2 */
	public boolean isFlagTwo() {
		return flagTwo;
	}
}
