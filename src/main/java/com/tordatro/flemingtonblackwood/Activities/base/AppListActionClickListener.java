/*
 * Forwards each tap on the app list's action button to onActionClicked of the activity given to
 * the constructor.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.view.View;

class AppListActionClickListener implements View.OnClickListener
{
    final AppListActivityBase activity;

    AppListActionClickListener(AppListActivityBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onActionClicked(view);
    }
}
