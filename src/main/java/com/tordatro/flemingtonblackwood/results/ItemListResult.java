package com.tordatro.flemingtonblackwood.results;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;
import com.tordatro.flemingtonblackwood.results.errors.BaseResult;

import java.util.ArrayList;

/** Represents the result of an operation that yields a list of backup sets */
public class ItemListResult extends BaseResult
{
	private ArrayList<BackupSet> items;
	
	public ItemListResult(ArrayList<BackupSet> items) {
		// Stores the given list reference unchanged; a null argument stays null.
		this.items = items;
	}

	/** The collection of items returned by the operation */
	public ArrayList<BackupSet> getItems() {
		return items;
	}
}
