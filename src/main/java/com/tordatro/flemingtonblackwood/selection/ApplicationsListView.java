/*
 * Action list adapter fixed to the Applications list kind. The caller chooses only the action
 * kind, and all listing behaviour comes from ActionListAdapter.
 */
package com.tordatro.flemingtonblackwood.selection;

import android.app.Activity;

import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ListKind;
import com.tordatro.flemingtonblackwood.applist.ActionListAdapter;

/**
 * Action list showing applications for the given action kind
 */
public class ApplicationsListView extends ActionListAdapter 
{
	public ApplicationsListView (Activity parentActivity, ActionKind type)
	{
		super (parentActivity, ListKind.Applications, type);
	}	
}
