/*
 * Step run after an app's data is wiped: perform shows a toast naming the owner adapter's
 * selectedApp and logs a successful WipeData app event with value 0L. It reads selectedApp when it
 * runs, not when it is created, so the adapter's selection must still be set at that point.
 */
package com.tordatro.flemingtonblackwood.applist;

import com.tordatro.flemingtonblackwood.BizLogic.apps.ViewHelper;
import com.tordatro.flemingtonblackwood.BizLogic.events.EventLogger;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemAction;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemType;
import com.tordatro.flemingtonblackwood.BizLogic.events.OpResult;
import com.tordatro.flemingtonblackwood.callbacks.Step;

class WipeDataCallback implements Step {

    final AppListAdapter owner;

    WipeDataCallback(AppListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void perform() {
        ViewHelper.showToast(owner.activity, String.format("'%1$s' data wiped", owner.selectedApp.Name));
        EventLogger.logEvent(owner.activity, ItemType.App, ItemAction.WipeData, OpResult.Success, 0L);
    }
}
