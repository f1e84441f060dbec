package com.tordatro.flemingtonblackwood.Activities;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;

import org.priviren.collections.Selector;

/**
 * Maps each BackupSet to its Name, giving one spinner entry per set.
 */
class BackupSetSelector implements Selector<BackupSet, String> {
	
	final BackupSetActivity activity;
	
	BackupSetSelector(BackupSetActivity activity){
		this.activity=activity;
	}
	
	@Override
	public String select(BackupSet backupSet) {
		return backupSet.Name;
	}
}
