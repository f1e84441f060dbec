/*
 * Projection for the backup set chooser that turns each BackupSet into its Name. addToBackupSet
 * later looks the set up again by that name.
 */
package com.tordatro.flemingtonblackwood.applist;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;

import org.priviren.collections.Selector;

class BackupSetNameSelector implements Selector {

    final BackupSetClickListener owner;

    BackupSetNameSelector(BackupSetClickListener owner) {
        this.owner = owner;
    }

    @Override
    public Object select(Object element) {
        return backupSetName((BackupSet) element);
    }

    public String backupSetName(BackupSet backupSet) {
        return backupSet.Name;
    }
}
