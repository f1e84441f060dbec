/*
 * Predicate that accepts an item when the item's equals matches the column name given at
 * construction.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backupcontrol;

import org.priviren.collections.Predicate;

final class ColumnNameFilter implements Predicate {
    final String target;

    ColumnNameFilter(String target) {
        this.target = target;
    }

    @Override
    public boolean evaluate(Object item) {
        return item.equals(target);
    }
}
