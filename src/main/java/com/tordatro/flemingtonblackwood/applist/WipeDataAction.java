/*
 * Holds only the adapter given at construction; perform forwards to AppRepository.wipeAppData, so
 * the same instance can be reused as the adapter's selection changes.
 */
package com.tordatro.flemingtonblackwood.applist;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.callbacks.Step;

/**
 * Step that wipes the data of the owner's selected app.
 */
class WipeDataAction implements Step {

    final AppListAdapter owner;

    WipeDataAction(AppListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void perform() {
        // Acts on whichever app is selected when perform runs.
        AppRepository.wipeAppData(owner.selectedApp);
    }
}
