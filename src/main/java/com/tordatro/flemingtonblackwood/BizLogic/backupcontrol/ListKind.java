package com.tordatro.flemingtonblackwood.BizLogic.backupcontrol;

/**
 * Kinds of list. BackupSets is passed to ScopeSettings after a set changes.
 */
public enum ListKind {
    Unknown,
    BackupSets,
    Applications
}
