package com.tordatro.flemingtonblackwood.selection;

import android.app.Activity;

import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ListKind;
import com.tordatro.flemingtonblackwood.applist.ActionListAdapter;

/**
 * Action list showing backup sets for the given action kind
 */
public class BackupSetsView extends ActionListAdapter 
{
	public BackupSetsView (Activity parentActivity, ActionKind type)
	{
		// Fixes the list kind to BackupSets and passes the caller's action kind through unchanged.
		super (parentActivity, ListKind.BackupSets, type);
	}

}
