package com.tordatro.flemingtonblackwood.BizLogic.backupcontrol;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;

import org.priviren.collections.Selector;

final class NameSelector implements Selector {
    /**
     * Supplies each set's Name as the ordering key for orderBy.
     */
    public Object select(Object element) {
        return getName((BackupSet)element);
    }

    public Object getName(BackupSet set) {
        return set.Name;
    }
}
