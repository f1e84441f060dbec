package com.tordatro.flemingtonblackwood.Activities.base;

import com.tordatro.flemingtonblackwood.BizLogic.config.settings.ScopeSettings;

public abstract class ActionHelperActivity extends TrackedActivity {
	private ScopeSettings settings;

	public ActionHelperActivity() {
		super();
		// It is assigned once in the constructor, before onCreate, so getSettings never returns
		// null.
		this.settings = new ScopeSettings(this);
	}

	public final ScopeSettings getSettings() {
		return this.settings;
	}

}
