/*
 * Shows the outcome of an update check in an AlertDialog, using the map that UpdateFetcher filled.
 * The first map entry chooses the dialog: a new version gets OK and Cancel buttons, no new version
 * gets a single OK button, and an empty map gets a connection-error dialog.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.app.AlertDialog;
import android.content.Context;

import com.tordatro.flemingtonblackwood.R;
import com.tordatro.flemingtonblackwood.callbacks.Step;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class UpdateResultCallback implements Step
{
    /**
     * Shared with UpdateFetcher. It is read here only after the fetch step has finished writing
     * it.
     */
    final HashMap results;
    final Context context;

    UpdateResultCallback(final HashMap results, final Context context)
    {
        this.results = results;
        this.context = context;
    }

    @Override
    public void perform()
    {
        AlertDialog.Builder builder = null;

        final Iterator i = results.entrySet().iterator();
        // Only the first entry is used. The fetcher never stores more than one, so no entry is
        // ignored.
        if (i.hasNext())
        {
            final Map.Entry entry = (Map.Entry)i.next();
            final UpdateStatus status = (UpdateStatus)entry.getKey();
            final String text = entry.getValue().toString();

            builder = new AlertDialog.Builder(context);
            builder.setIcon(R.drawable.ic_menu_info_details);
            builder.setTitle("Check for update");
            builder.setMessage(text);

            // Only this status gets the OK button that leads to AppHelper.rateApp. With
            // NoNewVersion, the single OK button is set as the negative button.
            if (status.equals(UpdateStatus.NewVersionAvailable))
            {
                builder.setPositiveButton("Ok", new UpdatePositiveListener(this));
                builder.setNegativeButton("Cancel", new UpdateNegativeListener(this));
            }
            else
                builder.setNegativeButton("Ok", new UpdateOkListener(this));

            builder.setCancelable(true);
            builder.create().show();
        }
        else
        {
            // An empty map covers request failures, an empty reply and a reply that splits into
            // nothing.
            builder = new AlertDialog.Builder(context);
            builder.setIcon(R.drawable.ic_dialog_alert_holo_light);
            builder.setTitle(String.format("Connection error"));
            builder.setMessage(String.format("Could not check for an updated version"));
            builder.setPositiveButton("Ok", new ConnectionErrorListener(this));
            builder.setCancelable(true);
            builder.create().show();
        }
    }
}
