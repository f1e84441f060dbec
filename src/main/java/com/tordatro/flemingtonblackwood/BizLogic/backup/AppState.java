package com.tordatro.flemingtonblackwood.BizLogic.backup;

/**
 * Display states of an app.
 */
public enum AppState {
    SystemDefinedApp,
    ApplicationDefinedApp,
	/**
	 * Has no case in StateColors.colorFor and uses its default colour.
	 */
	App,
    AppDisabled,
    Backup,
    Restore
}
