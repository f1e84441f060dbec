/*
 * Shows the backup sets available for one action kind as a checklist that can be text-filtered and
 * bulk-selected. loadItems fetches the sets once, sorts them by name and adds an unchecked entry
 * per set to the public selection map, which SelectionCheckListener updates as boxes are toggled.
 * While the filter is non-empty, getCount, getView and getSelected read filteredItems, which
 * applyFilter rebuilds; otherwise they read allItems. The map spans all loaded sets, so checks on
 * sets hidden by a filter survive filter changes.
 */
package com.tordatro.flemingtonblackwood.selection;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatro.flemingtonblackwood.Activities.base.BackupSetListActivityBase;
import com.tordatro.flemingtonblackwood.BizLogic.apps.StringHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.ViewHelper;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.SelectionMode;
import com.tordatro.flemingtonblackwood.R;
import com.tordatro.flemingtonblackwood.applist.FilterableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.priviren.collections.Queries;

public class SelectionListAdapter extends FilterableAdapter {

    private ArrayList<BackupSet> allItems = new ArrayList<BackupSet>();
    private ArrayList<BackupSet> filteredItems = new ArrayList<BackupSet>();
    /**
     * One entry per loaded set, keyed by Identifier. getView unboxes these values, so every
     * displayed set needs an entry.
     */
    public HashMap<UUID, Boolean> selection = new HashMap<UUID, Boolean>();
    private ActionKind mode = ActionKind.Unknown;

    public SelectionListAdapter(BackupSetListActivityBase activity, ActionKind mode) {
        super(activity);
        this.mode = mode;
        loadItems();
    }

    private void loadItems() {
        allItems = Queries.query(BackupSetManager.listSetsForAction(this.mode)).orderBy(new SelectionKeySelector(this)).toArrayList();
        for (BackupSet item : allItems) {
            selection.put(item.Identifier, false);
        }
    }

    @Override
    public int getCount() {
        // Must pick the same list as getView and getSelected, or positions would point into the
        // wrong list.
        return !StringHelper.isEmpty(this.getLowerFilter()) ? filteredItems.size() : allItems.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the BackupSet.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BackupSet item;
        if (!StringHelper.isEmpty(this.getLowerFilter())) {
            item = filteredItems.get(i);
        } else {
            item = allItems.get(i);
        }
        View currentView = (view != null ? view : getInflater().inflate(R.layout.backupsetlistselectitem, viewGroup, false));
        RelativeLayout layout = (RelativeLayout) currentView;
        // A Colour of 0 means the set has no colour. The else branch also resets a recycled row
        // that last showed a coloured set.
        if (item.Colour != 0) {
            layout.setBackgroundColor(item.Colour);
        } else {
            layout.setBackgroundColor(Color.TRANSPARENT);
        }
        LinearLayout layoutDescription = (LinearLayout) layout.findViewById(R.id.llayBackupSetSelectDescription);
        TextView textViewSelectTitle = (TextView) layoutDescription.findViewById(R.id.txtBackupSetSelectTitle);
        TextView textViewBackedUp = (TextView) layoutDescription.findViewById(R.id.txtBackupSetStatus);
        CheckBox chkSelection = (CheckBox) layout.findViewById(R.id.chkBackupSetListSelectItem);
        textViewSelectTitle.setText(item.Name);
        textViewBackedUp.setText(ViewHelper.getBackupSummary(item));
        // setChecked fires the listener, and on a recycled row the old tag still holds the
        // previous set's identifier. Clearing the listener first keeps that set's entry from being
        // overwritten with this set's state.
        chkSelection.setOnCheckedChangeListener(null);
        chkSelection.setChecked(selection.get(item.Identifier));
        chkSelection.setTag(item.Identifier);
        chkSelection.setOnCheckedChangeListener(new SelectionCheckListener(this));
        return layout;
    }

    public final int getSelectedCount() {
        return getSelected().size();
    }

    public final ArrayList<BackupSet> getSelected() {
        ArrayList<BackupSet> result = new ArrayList<BackupSet>();
        for (Map.Entry<UUID, Boolean> kvp : selection.entrySet()) {
            if (kvp.getValue()) {
                UUID identifier = kvp.getKey();
                BackupSet backupSet;
                // With a filter active, only checked sets in filteredItems are found. For example,
                // three checked sets with one matching the filter give one result, and
                // getSelectedCount counts the same way.
                if (!StringHelper.isEmpty(this.getLowerFilter())) {
                    backupSet = BackupSetManager.findBackupSetInList(filteredItems, identifier);
                } else {
                    backupSet = BackupSetManager.findBackupSetInList(allItems, identifier);
                }
                if (backupSet != null) {
                    result.add(backupSet);
                }
            }
        }
        return result;
    }

    @Override
    protected void applyFilter(String filter) {
        // Cleared first so matches from an earlier filter do not linger. The name test is a
        // case-insensitive substring match.
        filteredItems.clear();
        if (!StringHelper.isEmpty(filter)) {
            for (BackupSet item : allItems) {
                if (item.Name.toLowerCase().contains(this.getLowerFilter())) {
                    this.filteredItems.add(item);
                }
            }
        }
    }

    @Override
    protected void applySelectAction(SelectionMode action) {
        for (Map.Entry<UUID, Boolean> kvp : selection.entrySet()) {
            UUID identifier = kvp.getKey();
            boolean matchesFilter = true;

            // Only sets in filteredItems whose name contains the filter change state. For example,
            // with filter "cam", SelectAll checks "Camera" and leaves "Notes" as it was.
            if (!StringHelper.isEmpty(this.getLowerFilter())) {
                BackupSet backupSet = BackupSetManager.findBackupSetInList(filteredItems, identifier);
                matchesFilter = ((backupSet != null) && backupSet.Name.toLowerCase().contains(getLowerFilter()));
            }
            if (matchesFilter) {
                boolean checked = false;
                // Modes other than these three leave checked false, so they uncheck every set in
                // scope.
                switch (action) {
                    case SelectAll:
                        checked = true;
                        break;
                    case SelectNone:
                        checked = false;
                        break;
                    case SelectInverted:
                        checked = !selection.get(identifier);
                        break;
                }
                // Replacing the value of an existing key is not a structural change, so writing
                // during the entrySet loop does not throw ConcurrentModificationException.
                selection.put(identifier, checked);
            }
        }
    }
}
