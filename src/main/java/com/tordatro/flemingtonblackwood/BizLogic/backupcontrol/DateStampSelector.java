/*
 * Selector that casts each item to SysAppDataRow and returns its DateStamp, the key SysAppBackup
 * orders restored rows by.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backupcontrol;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.SysAppDataRow;

import org.priviren.collections.Selector;

final class DateStampSelector implements Selector {

    @Override
    public Object select(Object item) {
        return getDateStamp((SysAppDataRow)item);
    }

    public Object getDateStamp(SysAppDataRow row) {
        return row.DateStamp;
    }
}
