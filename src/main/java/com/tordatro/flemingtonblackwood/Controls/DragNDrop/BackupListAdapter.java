/*
 * Feeds an expandable list with backup sets as groups and their backups as children. Groups come
 * straight from the list given to the constructor. Children are each set's backups in alphabetical
 * order, cached per set identifier by getBackupAt so that each set is sorted only once. Group and
 * child rows are inflated through ViewHelper.inflateEntityView, with the set or the backup as the
 * bound entity. After changing the sets or their backups, callers must invoke notifyDataSetChanged
 * so the cache is dropped and rebuilt on demand.
 */
package com.tordatro.flemingtonblackwood.Controls.DragNDrop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.tordatro.flemingtonblackwood.BizLogic.apps.ViewHelper;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ApplicationBackups;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.Backup;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;
import com.tordatro.flemingtonblackwood.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class BackupListAdapter extends BaseExpandableListAdapter {

	private ArrayList<BackupSet> groups = new ArrayList<BackupSet>();
	private LayoutInflater inflater;

	public BackupListAdapter (Context ctx, ArrayList<BackupSet> groups)
	{
		inflater = LayoutInflater.from(ctx);
		this.groups = groups;
	}
	
	private String getChildName (int groupPosition, int childPosition)
	{
		Backup backup = getBackupAt (groupPosition, childPosition);
		// The child label is the name of the application that ApplicationBackups matches to the
		// backup at that sorted position.
		return ApplicationBackups.findApplicationFor(backup).Name;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildName(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		Backup backup = getBackupAt(groupPosition, childPosition);
		return ViewHelper.inflateEntityView(R.layout.applicationlistitemnoselect, convertView, parent, inflater, backup);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count comes from the set's Backups list, while children are read from the cached
		// sorted copy; the two stay aligned only while backups are not changed without a
		// notifyDataSetChanged call.
		return groups.get(groupPosition).Backups.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		
		return groups.get(groupPosition).Name;
	}

	@Override
	public int getGroupCount() {
		
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		return ViewHelper.inflateEntityView(R.layout.backupsetlistitem, convertView, parent, inflater, groups.get(groupPosition));
	}

	@Override
	public boolean hasStableIds() {
	
		// Ids are positions, which change when sets are added, removed or renamed.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Sorted backups keyed by set identifier, filled lazily by getBackupAt and discarded by
	 * notifyDataSetChanged.
	 */
	private HashMap<UUID,ArrayList<Backup>> sortedBackups = new HashMap<UUID,ArrayList<Backup>>();
	
	/**
	 * HACK: Called when the data is changed so we can fixup our cached structure
	 */
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		// Replacing the map drops every cached sorted list, so the next lookup for each set
		// re-sorts from current data.
		sortedBackups = new HashMap<UUID,ArrayList<Backup>> ();	
	}
	
	/**
	 * Returns the backup at the given position; each set's alphabetically sorted backups are cached in a hash map
	 */
	private Backup getBackupAt (int parentIndex, int backupIndex)
	{
		BackupSet backupSet = groups.get(parentIndex);
		if (!sortedBackups.containsKey(backupSet.Identifier))
		{
			// The first access for a set sorts its backups; later lookups reuse this list until
			// the cache is cleared.
			sortedBackups.put(backupSet.Identifier, backupSet.GetBackupsAlphabetical());
		}
		
		// Throws IndexOutOfBoundsException when backupIndex is past the cached list, for example
		// index 3 for a set holding three backups.
		return sortedBackups.get(backupSet.Identifier).get(backupIndex);
	}
}
