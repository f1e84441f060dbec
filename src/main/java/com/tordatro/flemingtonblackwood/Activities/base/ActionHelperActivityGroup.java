package com.tordatro.flemingtonblackwood.Activities.base;

import com.tordatro.flemingtonblackwood.BizLogic.config.settings.ScopeSettings;

public abstract class ActionHelperActivityGroup extends TrackedActivityGroup {
	private ScopeSettings helper;
	

	public ActionHelperActivityGroup() {
		super();
		// It is assigned once in the constructor, before onCreate, so getHelper never returns
		// null.
		this.helper=new ScopeSettings(this);
	}
	protected final ScopeSettings getHelper() {
		return this.helper;
	}
	
}
