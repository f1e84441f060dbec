/*
 * Tabbed host that reports the Backup action kind. After the base setup in onCreate, it stores
 * itself in a static field that other code can read.
 */
package com.tordatro.flemingtonblackwood.Activities;

import android.os.Bundle;

import com.tordatro.flemingtonblackwood.Activities.base.TabbedActivity;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;

public class BackupActivityGroup extends TabbedActivity
{
	/**
	 * Holds the most recently created group. It is set only in onCreate and is never cleared here.
	 */
	public static BackupActivityGroup instance;

	@Override
	protected ActionKind getMode()
	{
		return ActionKind.Backup;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        instance = this;
	}
}
