/*
 * Action labels for logged events; EventLogger sends each one by name.
 */
package com.tordatro.flemingtonblackwood.BizLogic.events;

public enum ItemAction
{
    Created,
    Edited,
    Deleted,
    WipeData,
    Removed,
    BackedUp,
    Restored,
    Redirect,
    Uninstalled,
    RootPermission
}
