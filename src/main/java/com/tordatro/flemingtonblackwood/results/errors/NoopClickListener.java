package com.tordatro.flemingtonblackwood.results.errors;

import android.content.DialogInterface;

/** Callback for when the user declines sending the error report */
class NoopClickListener implements DialogInterface.OnClickListener
{
	/**
	 * Kept for symmetry with the send listener; declining sends nothing and leaves the errors
	 * collected.
	 */
	final ErrorReportDialog owner;

	/**
	 * Default constructor
	 * @param owner The errors the dialog was shown for
	 */
	NoopClickListener(ErrorReportDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No op...
	}
}
