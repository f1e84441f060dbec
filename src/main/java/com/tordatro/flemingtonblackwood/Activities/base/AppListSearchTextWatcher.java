package com.tordatro.flemingtonblackwood.Activities.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the application list by the search text. Every edit, including the empty text set by
 * clearSearch, is passed on to the adapter.
 */
class AppListSearchTextWatcher implements TextWatcher
{
    final AppListActivityBase activity;

    AppListSearchTextWatcher(AppListActivityBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        activity.adapter.setFilter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }
}
