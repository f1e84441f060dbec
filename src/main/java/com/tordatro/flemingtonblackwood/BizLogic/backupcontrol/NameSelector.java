/*
 * Supplies each backup set's Name as the sort key for Queries.orderBy when sets are listed for an
 * application.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backupcontrol;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;

import org.priviren.collections.Selector;

final class NameSelector implements Selector<BackupSet, Object> {
    public Object select(BackupSet element) {
        return getName(element);
    }

    public Object getName(BackupSet set) {
        return set.Name;
    }
}
