package com.tordatro.flemingtonblackwood.results.errors;

import android.app.Activity;
import android.content.DialogInterface;

import com.tordatro.flemingtonblackwood.tasks2.ListenedTask;

/** Callback for when the user confirms sending the error report */
class SendReportClickListener implements DialogInterface.OnClickListener
{
	final ErrorReportDialog owner;
	final Activity activity;

	/**
	 * Default constructor
	 * @param owner The errors to report
	 * @param activity The activity that shows the progress of sending the report
	 */
	SendReportClickListener(ErrorReportDialog owner, Activity activity)
	{
		this.owner = owner;
		// The activity is kept to host the progress shown while the report is sent.
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Sending runs in a task with a progress message; the errors are read only when it runs.
		new ListenedTask(activity, "Sending report...", true).setListener(new SendReportTask(this)).execute();
	}
};
