/*
 * Passes the tapped selection button to showActionMenu, so the app list's selection actions can be
 * chosen.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.view.View;

class AppListSelectionClickListener implements View.OnClickListener
{
    final AppListActivityBase activity;

    AppListSelectionClickListener(AppListActivityBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.showActionMenu(view);
    }
}
