/*
 * Sort-key selector that SelectionListAdapter passes to orderBy, so backup sets are listed by
 * their Name.
 */
package com.tordatro.flemingtonblackwood.selection;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;

import org.priviren.collections.Selector;

class SelectionKeySelector implements Selector {

    final SelectionListAdapter owner;

    SelectionKeySelector(SelectionListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public Object select(Object element) {
        return getSortKey((BackupSet)element);
    }

    public Object getSortKey(BackupSet item) {
        return item.Name;
    }
}
