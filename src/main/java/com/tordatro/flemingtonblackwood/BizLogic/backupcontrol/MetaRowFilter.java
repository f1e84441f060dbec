/*
 * Predicate that casts each item to SysAppDataRow and accepts it when IsMeta is set; SysAppBackup
 * uses it to find the column-name row.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backupcontrol;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.SysAppDataRow;

import org.priviren.collections.Predicate;

final class MetaRowFilter implements Predicate {

    @Override
    public boolean evaluate(Object item) {
        return isMetaRow((SysAppDataRow)item);
    }

    public boolean isMetaRow(SysAppDataRow row) {
        return row.IsMeta;
    }
}
