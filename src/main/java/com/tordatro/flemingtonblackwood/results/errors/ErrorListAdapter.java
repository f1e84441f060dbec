/*
 * Backs the error dialog's list: each row is a two-line framework layout, filled by reading the
 * owner's errors list by position. The row count is fixed when the adapter is built, but items are
 * read live from owner.errors, so that list must keep at least count entries.
 */
package com.tordatro.flemingtonblackwood.results.errors;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordatro.flemingtonblackwood.results.ErrorEntry;

/** Lists the collected errors, one row per entry: the app's name over the exception message */
class ErrorListAdapter extends BaseAdapter
{
	/**
	 * The dialog whose errors are listed
	 */
	final ErrorReportDialog owner;
	
	/**
	 * The number of errors when the dialog was shown; later errors are not listed
	 */
	private final int count;
	
	private final LayoutInflater inflater;
	
	/**
	 * Initializes a new instance of the error list adapter
	 * @param owner The dialog holding the errors
	 * @param count The number of errors to list
	 * @param inflater Used to create the rows
	 */
	ErrorListAdapter(ErrorReportDialog owner, int count, LayoutInflater inflater)
	{
		this.owner = owner;
		this.count = count;
		this.inflater = inflater;
	}
	
	@Override
	public int getCount()
	{
		// Fixed at construction, so errors added to the owner afterwards never make the list
		// longer.
		return count;
	}
	
	@Override
	public Object getItem(int position)
	{
		// Reads owner.errors directly; a position at or beyond that list's size throws
		// IndexOutOfBoundsException.
		return owner.errors.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row is reused as it is; a new one is inflated with the parent for layout
		// params but not attached, because the ListView attaches it itself.
		View row = (convertView != null) ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		ErrorEntry entry = owner.errors.get(position);
		
		TextView name = (TextView)row.findViewById(android.R.id.text1);
		TextView message = (TextView)row.findViewById(android.R.id.text2);
		// An entry with no item gets an empty first line instead of throwing.
		name.setText(entry.item != null ? entry.item.Name : "");
		
		// An exception without a message is shown by its type instead.
		String text = entry.exception.getMessage();
		message.setText(text != null ? text : entry.exception.toString());
		
		return row;
	}
}
