package com.tordatro.flemingtonblackwood.Activities;

import org.priviren.collections.Selector;

/**
 * Sort key that returns each set name unchanged. The names are then in the same order as the sets
 * sorted by BackupSetNameComparator, so a spinner position is also a group position.
 */
class BackupSetLabelComparator implements Selector<String, String> {
	
	final BackupSetActivity activity;
	
	BackupSetLabelComparator(BackupSetActivity activity){
		this.activity=activity;
	}
	
	@Override
	public String select(String name) {
		return name;
	}
}
