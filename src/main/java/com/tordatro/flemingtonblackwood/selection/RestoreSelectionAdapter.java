/*
 * AppListAdapter for picking apps to restore; it changes nothing but getActionType, which reports
 * ActionKind.Restore.
 */
package com.tordatro.flemingtonblackwood.selection;

import com.tordatro.flemingtonblackwood.Activities.base.TabbedActivity;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.applist.AppListAdapter;

public class RestoreSelectionAdapter extends AppListAdapter {

    public RestoreSelectionAdapter(TabbedActivity activity) {
        super(activity);
    }

    @Override
    protected ActionKind getActionType() {
        return ActionKind.Restore;
    }
}
