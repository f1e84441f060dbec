package com.tordatro.flemingtonblackwood.results.errors;

import org.acra.ACRA;
import org.acra.ErrorReporter;

import com.tordatro.flemingtonblackwood.results.ErrorEntry;
import com.tordatro.flemingtonblackwood.callbacks.Step;

/** Sends each collected exception through the error reporter. */
class SendReportTask implements Step
{
	final SendReportClickListener owner;
	
	/**
	 * Initializes a new instance of the send report task
	 * @param owner The listener whose dialog holds the errors to report
	 */
	SendReportTask(SendReportClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void perform()
	{
		// Errors added before the task runs are sent too, because the list is read here.
		ErrorReporter errorReporter = ACRA.getErrorReporter();

		for (ErrorEntry error : owner.owner.errors) {
			// false keeps the application running after each report is handled.
			errorReporter.handleException(error.exception, false);
		}
	}
}
