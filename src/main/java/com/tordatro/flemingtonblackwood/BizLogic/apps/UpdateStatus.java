/*
 * The two results an update check can store in the shared map.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

enum UpdateStatus
{
    NewVersionAvailable,
    NoNewVersion
}
