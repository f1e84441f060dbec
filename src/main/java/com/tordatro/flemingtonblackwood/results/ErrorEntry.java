package com.tordatro.flemingtonblackwood.results;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;

/** Pairs an item with the exception raised while working on it */
public class ErrorEntry
{
	/**
	 * The item that was being worked on that yielded the error
	 */
	public AndroidApplication item;
	
	/**
	 * The exception that was thrown as a result of performing the operation
	 */
	public Exception exception;
	
	/** Public constructor for the error entry data object */
	public ErrorEntry(AndroidApplication item, Exception exception)
	{
		// Both values are stored as given; the fields stay public and can be replaced later.
		this.item = item;
		this.exception = exception;
	}
}
