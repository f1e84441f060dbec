package com.tordatro.flemingtonblackwood.BizLogic.backupcontrol;

/**
 * Kinds of list. BackupSets is passed to ListDisplaySettings after a set changes.
 */
public enum ListKind {
    Unknown,
    BackupSets,
    Applications
}
