/*
 * Sort key for the app list. Given an AndroidApplication it returns its Name, which loadApps
 * passes to orderBy.
 */
package com.tordatro.flemingtonblackwood.applist;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;

import org.priviren.collections.Selector;

class AppNameSelector implements Selector {
    final AppListAdapter adapter;

    AppNameSelector(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object select(Object element) {
        return nameOf((AndroidApplication) element);
    }

    public Object nameOf(AndroidApplication app) {
        return app.Name;
    }
}
