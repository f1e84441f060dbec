/*
 * Base for list adapters that can be narrowed by a text filter and bulk-checked by a
 * SelectionMode. The final methods setFilter and selectAction delegate to the subclass hooks and
 * then always call notifyDataSetChanged so the list redraws.
 */
package com.tordatro.flemingtonblackwood.applist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.tordatro.flemingtonblackwood.BizLogic.apps.StringHelper;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.SelectionMode;

public abstract class FilterableAdapter extends BaseAdapter {

    private String filterText = "";
    private AdapterMarker marker = null;
    private LayoutInflater inflater;

    public FilterableAdapter(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    protected String getLowerFilter() {
        return filterText.toLowerCase();
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }

    public final void setFilter(String filter) {
        filterText = filter;
        // An empty filter skips applyFilter, so the subclass keeps its old filtered data and must
        // check getLowerFilter itself to fall back to its full list.
        if (!StringHelper.isEmpty(filter))
            applyFilter(getLowerFilter());
        notifyDataSetChanged();
    }

    public final void selectAction(SelectionMode action) {
        applySelectAction(action);
        notifyDataSetChanged();
    }

    protected abstract void applySelectAction(SelectionMode action);

    protected abstract void applyFilter(String lowercaseFilterText);
}
