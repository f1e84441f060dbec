package com.tordatro.flemingtonblackwood.results;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;
import com.tordatro.flemingtonblackwood.results.errors.FlagsBase;

import java.util.ArrayList;

/** Represents the result of a filter operation */
public class FilterResult extends FlagsBase
{
	private BackupSet filter;
	private ArrayList<AndroidApplication> items;
	
	/** Constructor that accepts lookup results and flags */
	public FilterResult(BackupSet filter, ArrayList<AndroidApplication> items, boolean doApps, boolean doData) {
		super(doApps, doData);
		this.filter = filter;
		// The list is stored as given, not copied.
		this.items = items;
	}

	/** The filter that was applied to a set of device applications. */
	public BackupSet getFilter() {
		return filter;
	}

	/** The device applications that resulted from the filter. */
	public ArrayList<AndroidApplication> getItems() {
		// Returns the stored list itself, so changes by callers show in this result.
		return items;
	}
}
