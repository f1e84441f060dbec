/*
 * Predicate that casts each item to SysAppDataRow and accepts record rows (not meta rows) whose
 * DateStamp is at or after the minimum given at construction; restore uses it for its look-back
 * window.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backupcontrol;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.SysAppDataRow;

import org.priviren.collections.Predicate;

final class RecentRowFilter implements Predicate {
    final long minDate;

    RecentRowFilter(long minDate) {
        this.minDate = minDate;
    }

    @Override
    public boolean evaluate(Object item) {
        return matchesRecent((SysAppDataRow)item);
    }

    public boolean matchesRecent(SysAppDataRow row) {
        return !row.IsMeta && row.DateStamp >= minDate;
    }
}
