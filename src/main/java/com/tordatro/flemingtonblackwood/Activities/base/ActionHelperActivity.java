package com.tordatro.flemingtonblackwood.Activities.base;

import com.tordatro.flemingtonblackwood.BizLogic.config.settings.ScopeSettings;

public abstract class ActionHelperActivity extends TrackedActivity {
	private ScopeSettings helper;

	public ActionHelperActivity() {
		super();
		// It is assigned once in the constructor, before onCreate, so getHelper never returns
		// null.
		this.helper = new ScopeSettings(this);
	}

	public final ScopeSettings getHelper() {
		return this.helper;
	}

}
