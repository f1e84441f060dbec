/*
 * A single dated system-app data entry, flagged as meta or not, using inherited fields.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backup.model;

public class SysAppDataRow extends SysAppEntityBase {

    public SysAppDataRow() { super(); }

    public SysAppDataRow(long dateStamp, String data, boolean isMeta) {
		this.DateStamp = dateStamp;
		this.Data = data;
        this.IsMeta = isMeta;
    }
}
