/*
 * Ways of choosing applications in a list by install, origin or backup state.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backupcontrol;

public enum SelectionMode {
    SelectAll,
    SelectNone,
    SelectInverted,
    SelectSystemApps,
    SelectUserApps,
    SelectSysApps,
    SelectInstalled,
    SelectNonBackedUp,
    SelectBackedUp,
    SelectNotInstalled
}
