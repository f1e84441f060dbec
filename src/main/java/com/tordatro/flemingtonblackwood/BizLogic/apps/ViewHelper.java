/*
 * Static UI helpers for the backup screens. They inflate and fill list rows and edit dialogs for
 * backups and backup sets, build summary strings, show toasts and notifications, and derive
 * translucent row colours from a set's colour. Entities are cast according to the layout id they
 * are paired with.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatro.flemingtonblackwood.Activities.MainActivity;
import com.tordatro.flemingtonblackwood.BizLogic.config.BuildInfo;
import com.tordatro.flemingtonblackwood.BizLogic.config.Edition;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.Backup;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.EntityBase;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ApplicationBackups;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager;
import com.tordatro.flemingtonblackwood.BizLogic.backup.AppState;
import com.tordatro.flemingtonblackwood.BizLogic.backup.BackupManager;
import com.tordatro.flemingtonblackwood.BizLogic.backup.StateColors;
import com.tordatro.flemingtonblackwood.Controls.CustomFontTextView;
import com.tordatro.flemingtonblackwood.R;
import com.tordatro.flemingtonblackwood.tasks2.TableBuilder;
import com.tordatro.flemingtonblackwood.results.FilterResult;

public final class ViewHelper
{
    /**
     * Filled once on the first call and then reused; later calls do not measure the display again.
     */
    private static DisplayMetrics displayMetrics;

    public static DisplayMetrics getDisplayMetrics()
    {
        if (displayMetrics == null)
        {
            displayMetrics = new DisplayMetrics();
            // Requires AppHelper.getActivity() to return an activity on the first call.
            AppHelper.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }

        return displayMetrics;
    }

    /**
     * Dispatches on the layout id, and each id requires a particular entity type: Backup for
     * applicationlistitemnoselect and BackupSet for backupsetlistitem. For the list layouts,
     * convertView is a recycled row. For dialogeditbackupset it is instead the child view embedded
     * into the dialog. Any other id throws a RuntimeException.
     */
    public static View inflateEntityView(final int resource, final View convertView, final ViewGroup parent, final LayoutInflater inflater, final EntityBase entity)
    {
        View v = null;
        AndroidApplication app = null;
        BackupSet backupSet = null;
        TextView txtApp = null, txtVersion = null;
        Backup backup = null;
        ImageView imgAppIcon = null;
        LinearLayout layout = null;

        switch (resource)
        {
        case R.layout.applicationlistitemnoselect:
            // Reuses the recycled row when there is one. The cast requires the layout's root to be
            // a RelativeLayout.
            v = (RelativeLayout)((convertView != null) ? convertView : inflater.inflate(resource, parent, false));
            backup = (Backup)entity;
            backupSet = BackupSetManager.findSetOfEntry(backup);
            // The tag holds the entity's identifier, so a row can be matched back to its backup.
            v.setTag(backup.Identifier);
            // Each backup row is tinted with its set's colour at alpha 80 (see getListItemColour).
            v.setBackgroundColor(getListItemColour(backupSet));

            app = ApplicationBackups.findApplicationFor(backup);
            txtApp =    (TextView)v.findViewById(R.id.txtApplicationTitleNoSelect);
            txtVersion =    (TextView)v.findViewById(R.id.txtApplicationTextNoSelect);
            imgAppIcon  =   (ImageView)v.findViewById(R.id.imgApplicationIconNoSelect);

            String detail;
            String version;

            if (app != null)
            {
                if (app.AppIcon != null)
                    IconLoader.loadIcon(parent.getContext(), app.AppIcon, imgAppIcon);
                detail = app.Name;
                version = String.format("v%1$s", app.Version);
                // Colours are only applied when the scope settings enable them.
                // IsApplicationDefined is checked first, so an app that is both
                // application-defined and system gets the application-defined colour.
                if (BackupManager.getScopeSettings().isUseColours())
                {
                    // Colorize
                    if (app.IsApplicationDefined)
                        txtApp.setTextColor(StateColors.colorFor(AppState.ApplicationDefinedApp));
                    else if (app.IsSystem)
                        txtApp.setTextColor(StateColors.colorFor(AppState.SystemDefinedApp));
                    else
                        txtApp.setTextColor(StateColors.colorFor(AppState.App));
                }
            }
            else
            {
                // If the backup's application is not found, the row shows the backup's application
                // identifier and "(Not found)". The plain App colour is set even when colours are
                // disabled.
                IconLoader.loadIcon(parent.getContext(), null, imgAppIcon);
                detail = backup.AndroidApplicationIdentifier;
                version = "(Not found)";
                txtApp.setTextColor(StateColors.colorFor(AppState.App));
            }

            txtApp.setText(detail);
            txtVersion.setText(version);
            break;
        case R.layout.backupsetlistitem:
            v = (RelativeLayout)((convertView != null) ? convertView : inflater.inflate(resource, parent, false));
            backupSet = (BackupSet)entity;
            v.setTag(backupSet.Identifier);
            RelativeLayout rlay =   (RelativeLayout)v.findViewById(R.id.rlayBackupSetListItem);
            // The background is only set if the layout contains this id.
            if (rlay != null)
                rlay.setBackgroundColor(backupSet.Colour);
            TextView txtBackupSet =    (TextView)v.findViewById(R.id.txtBackupSetListItemTitle);
            txtBackupSet.setText(backupSet.Name);
            TextView txtBackupSetStatus =    (TextView)v.findViewById(R.id.txtBackupSetListItemStatus);
            txtBackupSetStatus.setText(getBackupSummary(backupSet));
            break;
        case R.layout.dialogeditbackupset:
            v = inflater.inflate(resource, null);
            backupSet = (BackupSet)entity;

            // A non-null set means an existing set is being edited: vwBackupSetEdit is hidden and
            // convertView goes into layBackupSetEdit. A null set uses layBackupSetEditExpand
            // instead.
            if (backupSet != null)
            {
                View vw = v.findViewById(R.id.vwBackupSetEdit);
                vw.setVisibility(View.GONE);
                layout =    (LinearLayout)v.findViewById(R.id.layBackupSetEdit);
            }
            else
                layout =    (LinearLayout)v.findViewById(R.id.layBackupSetEditExpand);

            // convertView must not already have a parent, or Android's addView throws
            // IllegalStateException.
            layout.addView(convertView);
            break;
        case R.layout.dialogeditbackupsets:
            v = inflater.inflate(resource, null);
            break;
        default:
            throw new RuntimeException(String.format("Unknown layout: %1$s for entity: %2$s", resource, entity));
        }

        return v;
    }

    public static void setBackgroundColorAlpha(View v, int colorValue)
    {
        if (v != null)
        {
            // The view's background must be a GradientDrawable, or the cast throws. A null view or
            // a null background is skipped.
            GradientDrawable gradient = (GradientDrawable)v.getBackground();
            if (gradient != null)
                gradient.setColor(colorValue);
        }
    }

    public static String selectPlural(final int count, final String single, final String plural)
    {
        // Only a count of 1 selects the singular: 1 gives "app", while 0 and 2 give "apps".
        return (count == 1) ? single : plural;
    }

    public static void showToast(final Context ctx, final String msg)
    {
        showToastWithDuration(ctx, msg, Toast.LENGTH_LONG);
    }

    /**
     * Logs the message, then replaces the toast's default view with the custom toastmessage
     * layout.
     */
    private static void showToastWithDuration(final Context ctx, final String msg, final int duration)
    {
        Logger.logInfo(msg);
        LayoutInflater inf = LayoutInflater.from(ctx);
        View customView = inf.inflate(R.layout.toastmessage, null);
        CustomFontTextView tv = (CustomFontTextView)customView.findViewById(R.id.txtToastMessage);
        tv.setText(msg);
        Toast toast = Toast.makeText(ctx, msg, duration);
        toast.setView(customView);
        toast.show();
    }

    public static void showNotification(final Context ctx, final String caption, final String text)
    {
        NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // The Pro edition gets its own small icon.
        int icon = BuildInfo.isEdition(Edition.Pro) ? R.drawable.flash_bak_pro_small : R.drawable.flash_bak_small;
        Notification notification = new Notification(icon, text, System.currentTimeMillis());

        Intent notificationIntent = new Intent(ctx, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);

        notification.setLatestEventInfo(ctx, caption, text, contentIntent);
        // Every notification uses id 0, so a new one replaces the previous one instead of
        // stacking.
        nm.notify(0, notification);
    }

    public static String getBackupSummary(final BackupSet backupSet)
    {
        int backupCount = backupSet.Backups.size();
        // The empty third argument leaves a trailing space: 1 backup gives "1 app " and 3 gives "3
        // apps ".
        return String.format("%1$s %2$s %3$s", backupCount, selectPlural(backupCount, "app", "apps"), "");
    }

    public static String describeBackupSet(final BackupSet backupSet)
    {
        // DoApps and DoData give "+ Data"; DoApps alone gives "- No data"; DoData alone gives "-
        // Data only"; neither gives an empty string.
        String appsDesc = (backupSet.DoApps ?
            ((backupSet.DoData) ? String.format("+ %1$s", "Data") : String.format("- %1$s", "No data"))
                : ((backupSet.DoData) ? String.format("- %1$s", "Data only") : ""));
        return String.format("%1$s", appsDesc);
    }

    public static String describeBackupOptions(final FilterResult options)
    {
        // Same mapping as describeBackupSet, taken from the filter options instead of a stored
        // set.
        String appsDesc = (options.isDoApps() ?
            ((options.isDoData()) ? String.format("+ %1$s", "Data") : String.format("- %1$s", "No data"))
                : ((options.isDoData()) ? String.format("- %1$s", "Data only") : ""));
        return String.format("%1$s", appsDesc);
    }

    public static int getListItemColour(final BackupSet backupSet)
    {
        // Keeps the set colour's RGB and replaces its alpha with 80 of 255, about 31% opacity. For
        // example, 0xFFFF0000 becomes 0x50FF0000.
        return Color.argb(80, Color.red(backupSet.Colour), Color.green(backupSet.Colour), Color.blue(backupSet.Colour));
    }

    public static void showApplicationDetail(final Context ctx, final AndroidApplication app, final LinearLayout ll)
    {
        // Clearing first ensures the layout holds only the table for this app.
        ll.removeAllViews();
        ll.addView(TableBuilder.buildLabelTable(ctx, app));
    }
}
