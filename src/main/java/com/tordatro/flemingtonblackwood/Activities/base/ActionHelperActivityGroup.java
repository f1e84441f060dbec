package com.tordatro.flemingtonblackwood.Activities.base;

import com.tordatro.flemingtonblackwood.BizLogic.config.settings.ScopeSettings;

public abstract class ActionHelperActivityGroup extends TrackedActivityGroup {
	private ScopeSettings settings;
	

	public ActionHelperActivityGroup() {
		super();
		// It is assigned once in the constructor, before onCreate, so getSettings never returns
		// null.
		this.settings=new ScopeSettings(this);
	}
	protected final ScopeSettings getSettings() {
		return this.settings;
	}
	
}
