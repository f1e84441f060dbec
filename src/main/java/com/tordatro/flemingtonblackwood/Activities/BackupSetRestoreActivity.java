/*
 * Supplies the Restore action kind to the shared backup set list base activity, so that list runs
 * in restore mode.
 */
package com.tordatro.flemingtonblackwood.Activities;

import com.tordatro.flemingtonblackwood.Activities.base.BackupSetListActivityBase;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;

public class BackupSetRestoreActivity extends BackupSetListActivityBase {

	@Override
	public ActionKind getMode() {

		return ActionKind.Restore;
	}
	
}
