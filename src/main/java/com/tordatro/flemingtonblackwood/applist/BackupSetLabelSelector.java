/*
 * Identity sort key for backup set names. It returns the string it is given, so orderBy sorts the
 * names by their own value.
 */
package com.tordatro.flemingtonblackwood.applist;

import org.priviren.collections.Selector;

class BackupSetLabelSelector implements Selector {

    final BackupSetClickListener owner;

    BackupSetLabelSelector(BackupSetClickListener owner) {
        this.owner = owner;
    }

    @Override
    public Object select(Object element) {
        return labelOf((String) element);
    }

    public String labelOf(String s) {
        return s;
    }
}
