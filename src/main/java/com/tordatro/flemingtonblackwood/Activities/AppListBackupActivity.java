/*
 * Supplies the Backup action kind to the shared app list base activity, so the inherited list runs
 * in backup mode.
 */
package com.tordatro.flemingtonblackwood.Activities;

import com.tordatro.flemingtonblackwood.Activities.base.AppListActivityBase;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;

public class AppListBackupActivity extends AppListActivityBase {

	@Override
	public ActionKind getMode()
	{
		return ActionKind.Backup;
	}

}
