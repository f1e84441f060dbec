/*
 * Maps each AppState to a colour int for display. App, and any state without its own case, uses
 * the default colour.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backup;

import android.graphics.Color;

public class StateColors {
	public static int colorFor(final AppState state) {
		int returnColor = 0;

		// parseColor with six hex digits gives full alpha. Every branch assigns returnColor, so
		// the initial 0 is never returned.
		switch (state) {
			case Backup:
				returnColor = Color.parseColor("#770E12");
				break;
			case Restore:
				returnColor = Color.parseColor("#005328");
				break;
			case ApplicationDefinedApp:
				returnColor = Color.parseColor("#FCEF00");
				break;
			case SystemDefinedApp:
				returnColor = Color.parseColor("#A4C439");
				break;
			case AppDisabled:
				returnColor = Color.parseColor("#808080");
				break;
			default:
				returnColor = Color.parseColor("#EEEEEE");
				break;
		}

		return returnColor;
	}
}
