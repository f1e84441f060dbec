/*
 * Passes taps on the clear-search button to clearSearch, which empties the app list's search box.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.view.View;

class AppListClearSearchClickListener implements View.OnClickListener
{
    final AppListActivityBase activity;

    AppListClearSearchClickListener(AppListActivityBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.clearSearch();
    }
}
