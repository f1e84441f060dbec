/*
 * Starts an update check. A ListenedTask runs UpdateFetcher as its work step and
 * UpdateResultCallback as its success callback, and both are given the same results map.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.content.Context;

import com.tordatro.flemingtonblackwood.tasks2.ListenedTask;

import java.util.HashMap;

public final class UpdateChecker
{
    public static void checkForUpdate(final Context context)
    {
        // Passes results from the fetcher to the dialog callback; only these two objects use it.
        final HashMap results = new HashMap();

        final ListenedTask task = new ListenedTask(context, String.format("%1$s", "Checking for update..."), true);
        task.setListener(new UpdateFetcher(context, results)).setSuccessCallback(new UpdateResultCallback(results, context)).execute();
    }
}
