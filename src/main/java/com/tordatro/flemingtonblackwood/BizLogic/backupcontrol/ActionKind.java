/*
 * Names the operation in progress; Unknown stands for neither a backup nor a restore.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backupcontrol;

public enum ActionKind {
    Unknown,
    Backup,
    Restore
}
