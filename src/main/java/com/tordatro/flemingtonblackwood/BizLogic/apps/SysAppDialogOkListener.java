/*
 * Handles Ok on the free-edition warning: it saves the checkbox state as the hide setting, resets
 * the counter when the box is checked, and then runs the pending step. A checked box therefore
 * keeps the dialog hidden until the count read in AppHelper reaches 3 again.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.tordatro.flemingtonblackwood.callbacks.ForwardingStep;

final class SysAppDialogOkListener implements DialogInterface.OnClickListener {
	final ForwardingStep proceedAction;
	final CheckBox reminderBox;

	SysAppDialogOkListener(CheckBox reminderBox, ForwardingStep proceedAction) {
		this.reminderBox = reminderBox;
		this.proceedAction = proceedAction;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean remind = reminderBox.isChecked();
		AppHelper.getBackupManager().getScopeSettings().setHideSysAppMessage(remind);

		if (remind) {
			AppHelper.getBackupManager().getScopeSettings().resetHideSysAppMessageCount();
		}

		proceedAction.perform();
	}
}
