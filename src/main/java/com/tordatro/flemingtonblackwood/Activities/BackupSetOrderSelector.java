package com.tordatro.flemingtonblackwood.Activities;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;

import org.priviren.collections.Selector;

/**
 * Sort key for the activity's list of sets: each set's Name. The group positions and the spinner
 * built from NameOrderSelector both rely on this plain name order.
 */
class BackupSetOrderSelector implements Selector<BackupSet, String> {
	
	final BackupSetActivity activity;
	
	BackupSetOrderSelector(BackupSetActivity activity){
		this.activity=activity;
	}
	
	@Override
	public String select(BackupSet backupSet) {
		return backupSet.Name;
	}
}
