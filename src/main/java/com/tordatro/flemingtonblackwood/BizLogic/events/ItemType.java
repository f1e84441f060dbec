/*
 * Item categories for logged events; EventLogger sends each one by name.
 */
package com.tordatro.flemingtonblackwood.BizLogic.events;

public enum ItemType
{
    BackupSet,
    Backup,
    App,
    TordaTroApplication,
    TordaTroWeb,
    UpdateZip,
    GooglePlay,
    SysApp
}
