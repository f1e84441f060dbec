/*
 * Four constants naming application filter modes; no behaviour is attached.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

public enum AppFilterMode {
   Any,
   Installed,
   BackedUp,
   Active;
}
