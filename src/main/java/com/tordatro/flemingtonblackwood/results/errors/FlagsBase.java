package com.tordatro.flemingtonblackwood.results.errors;

/** Base type for results that carry two flags */
public abstract class FlagsBase extends BaseResult
{
	private boolean doApps;
	private boolean doData;
		
	/** Constructor that accepts the flags to set */
	public FlagsBase(boolean doApps, boolean doData) {
		this.doApps = doApps;
		this.doData = doData;
	}

	/** Whether the apps themselves are included */
	public boolean isDoApps() {
		return doApps;
	}

	/** Whether the apps' data is included */
	public boolean isDoData() {
		return doData;
	}
}
