/*
 * Copies each expand or collapse of the dialog's accordion section into sectionExpanded, which
 * decides whether onDialogConfirmed saves a backup set.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import com.tordatro.flemingtonblackwood.callbacks.ToggleListener;

class AppListSectionToggleListener implements ToggleListener
{
    final AppListActivityBase activity;

    AppListSectionToggleListener(AppListActivityBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void toggled(boolean expanded)
    {
        activity.sectionExpanded = expanded;
    }
}
