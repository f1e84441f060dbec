/*
 * Gathers per-item exceptions during an operation and, on request, shows an alert listing them
 * with Yes/No buttons. addError logs each exception and appends it to the shared errors list;
 * showDialog builds the list from that list and passes itself to SendReportClickListener, so a Yes
 * press sends those same entries. Errors should be added before showDialog, since the count given
 * to the list adapter is fixed when the dialog is built.
 */
package com.tordatro.flemingtonblackwood.results.errors;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.tordatro.flemingtonblackwood.BizLogic.apps.Logger;
import com.tordatro.flemingtonblackwood.BizLogic.apps.ViewHelper;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.R;
import com.tordatro.flemingtonblackwood.results.ErrorEntry;

import java.util.ArrayList;
import java.util.Date;

/** Collects errors raised during an operation and offers to send them as a report */
public abstract class ErrorReportDialog extends BaseResult
{
	private boolean verbose = false;
	
	public Date created = new Date();

	ArrayList<ErrorEntry> errors = new ArrayList<ErrorEntry>();
	
	public final void addError(AndroidApplication owner, Exception exception)
	{
		// Logged before storing, so each exception reaches the log even if no dialog is shown.
		Logger.reportException(exception, verbose);
		errors.add(new ErrorEntry(owner, exception));
	}
	
	/** Displays an error dialog box that allows the user to send the collected errors as a report */
	public void showDialog(Activity activity)
	{
		int count = errors.size();
		// With no errors nothing is shown, so callers can call this unconditionally.
		if (count > 0)
		{
			LayoutInflater inflater = LayoutInflater.from(activity);
			View view =  inflater.inflate(R.layout.dialogerrors, null);
	
			ListView errorList = (ListView)view.findViewById(R.id.lvErrorList);
			errorList.setAdapter(new ErrorListAdapter(this, count, inflater));
	
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(R.drawable.ic_dialog_alert_holo_light);
			builder.setTitle(String.format("%1$s encountered %2$s", "Appsafe", ViewHelper.selectPlural(count, "an error", "errors")));
			builder.setView(view);
			builder.setPositiveButton("Yes", new SendReportClickListener(this, activity));
			builder.setNegativeButton("No", new NoopClickListener(this));
			builder.setCancelable(true);
			builder.create().show();
		}
	}
}
