/*
 * Returns a view click listener that shows the root-required warning dialog in the given context.
 */
package com.tordatro.flemingtonblackwood.dialogs;

import android.content.Context;
import android.view.View;

public final class RootDialogFactory {

	public static View.OnClickListener create(Context context) {
		return new RootWarningClickListener(context);
	}
}
