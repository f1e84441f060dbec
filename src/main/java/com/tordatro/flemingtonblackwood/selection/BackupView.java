/*
 * App list adapter for the backup action. The constructor passes the tabbed activity through, and
 * getActionType always reports ActionKind.Backup to AppListAdapter.
 */
package com.tordatro.flemingtonblackwood.selection;

import com.tordatro.flemingtonblackwood.Activities.base.TabbedActivity;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.applist.AppListAdapter;

/**
 * App list adapter for the backup action
 */
public class BackupView extends AppListAdapter
{
	public BackupView (TabbedActivity parentActivity)
	{
		super (parentActivity);
	}

	@Override
	protected ActionKind getActionType() {
		return ActionKind.Backup;
	}
}
