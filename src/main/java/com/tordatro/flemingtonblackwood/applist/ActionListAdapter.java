/*
 * Builds the menu of selection actions offered over a list and renders each action as an icon and
 * label row. The constructor walks every SelectionMode constant once. It keeps the ones that suit
 * the list kind, the system-app setting read from BackupManager, and the action kind, so the kept
 * order follows the enum's declaration order. getView turns each kept mode into a row through
 * getActionIcon and getActionLabel and tags the row with its mode. Subclasses get the activity,
 * inflater, scope and mode fields.
 */
package com.tordatro.flemingtonblackwood.applist;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordatro.flemingtonblackwood.BizLogic.backup.BackupManager;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ListKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.SelectionMode;
import com.tordatro.flemingtonblackwood.Controls.CustomFontTextView;
import com.tordatro.flemingtonblackwood.R;

import java.util.ArrayList;

public abstract class ActionListAdapter extends BaseAdapter {

    protected Activity activity;
    protected ListKind scope;
    protected ActionKind mode;
    /**
     * Filled once by the constructor, then read by getCount, getItem and getView.
     */
    protected ArrayList<SelectionMode> actions = new ArrayList<SelectionMode>();
    /**
     * Cached lazily by getResources and stays null until the first icon is requested.
     */
    private Resources resources = null;
    protected LayoutInflater inflater;

    public ActionListAdapter(Activity activity, ListKind subject, ActionKind action) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        scope = subject;
        mode = action;
        boolean hideSystemApps;
        boolean isAppList = scope.equals(ListKind.Applications);
        AppHelper.initialize(activity, true);
        hideSystemApps = BackupManager.getScopeSettings().isHideSystemApps();
        // the system apps action is only offered for application lists that show system apps
        boolean offerSystemApps = (!hideSystemApps) && isAppList;
        // For example, an application list with system apps hidden and a non-Restore action keeps
        // 7 of the 10 handled modes: All, None, Inverted, the two app-kind filters and the two
        // backup-state filters. Any other list kind keeps only All, None and Inverted.
        for (SelectionMode selectionMode : SelectionMode.values()) {
            boolean add = false;
            switch (selectionMode) {
                case SelectAll:
                case SelectNone:
                case SelectInverted:
                    add = true;
                    break;
                case SelectUserApps:
                case SelectSysApps:
                    add = isAppList;
                    break;
                case SelectSystemApps:
                    add = offerSystemApps;
                    break;
                case SelectBackedUp:
                case SelectNonBackedUp:
                    add = isAppList;
                    break;
                case SelectInstalled:
                case SelectNotInstalled:
                    add = isAppList && mode.equals(ActionKind.Restore);
                    break;
                default:
                    // Every SelectionMode constant passes through this switch, so a new constant
                    // without a case makes construction throw. One that can be added also needs
                    // cases in getActionLabel and getActionIcon, or getView throws.
                    throw new RuntimeException(String.format("Unspecified ServiceAction: %1$s", selectionMode));
            }
            if (add)
                actions.add(selectionMode);
        }
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int i) {
        return actions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers tell actions apart through getItem or the row's tag,
        // not the id.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled row when one is given. A fresh row is inflated without attaching it,
        // so the parent list does the attaching.
        View currentView = (view != null ? view : activity.getLayoutInflater().inflate(R.layout.actionitem, viewGroup, false));
        LinearLayout layout = (LinearLayout) currentView;
        SelectionMode action = (SelectionMode) getItem(i);
        ImageView imageView = (ImageView) layout.findViewById(R.id.imgActionItem);
        imageView.setImageDrawable(getActionIcon(action));
        CustomFontTextView labelView = (CustomFontTextView) layout.findViewById(R.id.txtActionItem);
        labelView.setText(getActionLabel(action));
        // The tag lets a click handler read the SelectionMode back from the clicked view.
        layout.setTag(action);
        return layout;
    }

    private String getActionLabel(SelectionMode action) {
        String label;
        switch (action) {
            case SelectUserApps:
                label = "User apps";
                break;
            case SelectSystemApps:
                label = "System apps";
                break;
            case SelectSysApps:
                label = String.format("%1$s apps", "Acmesave");
                break;
            case SelectInstalled:
                label = "Installed";
                break;
            case SelectNotInstalled:
                label = "Not Installed";
                break;
            case SelectBackedUp:
                label = "Backed up";
                break;
            case SelectNonBackedUp:
                label = "Non-Backed up";
                break;
            case SelectAll:
                label = "All";
                break;
            case SelectNone:
                label = "None";
                break;
            case SelectInverted:
                label = "Invert selection";
                break;
            default:
                throw new RuntimeException(String.format("Unspecified ServiceAction: %1$s", action));
        }
        return label;
    }

    private Drawable getActionIcon(SelectionMode action) {
        Drawable icon;
        switch (action) {
            case SelectUserApps:
                icon = getResources().getDrawable((R.drawable.action_selectuser));
                break;
            case SelectSystemApps:
                icon = getResources().getDrawable((R.drawable.action_selectos));
                break;
            case SelectSysApps:
                icon = getResources().getDrawable((R.drawable.action_selectsysapps));
                break;
            case SelectInstalled:
                icon = getResources().getDrawable((R.drawable.action_selectinstalled));
                break;
            case SelectNotInstalled:
                icon = getResources().getDrawable((R.drawable.action_selectnonrestored));
                break;
            case SelectBackedUp:
                icon = getResources().getDrawable((R.drawable.action_selectbackedup));
                break;
            case SelectNonBackedUp:
                icon = getResources().getDrawable((R.drawable.action_selectnonbackedup));
                break;
            case SelectAll:
                icon = getResources().getDrawable((R.drawable.action_selectall));
                break;
            case SelectNone:
                icon = getResources().getDrawable((R.drawable.action_selectnone));
                break;
            case SelectInverted:
                icon = getResources().getDrawable((R.drawable.action_selectinverted));
                break;
            default:
                throw new RuntimeException(String.format("Unspecified ServiceAction: %1$s", action));
        }
        return icon;
    }

    /**
     * Fetches the activity's Resources on first use and reuses them for every later icon lookup.
     */
    private Resources getResources() {
        if (resources == null)
            resources = activity.getResources();
        return resources;
    }
}
