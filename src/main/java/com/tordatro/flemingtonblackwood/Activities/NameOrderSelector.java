package com.tordatro.flemingtonblackwood.Activities;

import org.priviren.collections.Selector;

/**
 * Sort key that returns each set name unchanged. The names are then in the same order as the sets
 * sorted by BackupSetOrderSelector, so a spinner position is also a group position.
 */
class NameOrderSelector implements Selector<String, String> {
	
	final BackupSetActivity activity;
	
	NameOrderSelector(BackupSetActivity activity){
		this.activity=activity;
	}
	
	@Override
	public String select(String name) {
		return name;
	}
}
