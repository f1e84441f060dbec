/*
 * Backs up or restores a filtered list of applications, one executeStep call per app, using the
 * list's shared DoApps and DoData options. createResult stops at the first step that returns false
 * and publishes either "Finished." or "Cancelling...". When the run was not cancelled,
 * deliverResult syncs the apps to the filter's backup set (if there is a filter) and shows a
 * summary toast and an optional notification. The error report is always shown.
 */
package com.tordatro.flemingtonblackwood.tasks2;

import com.tordatro.flemingtonblackwood.Activities.base.TabbedActivity;
import com.tordatro.flemingtonblackwood.BizLogic.apps.TimeUtils;
import com.tordatro.flemingtonblackwood.BizLogic.apps.ViewHelper;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ListKind;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.results.FilterResult;
import com.tordatro.flemingtonblackwood.results.errors.ErrorReportDialog;
import com.tordatro.flemingtonblackwood.tasks.BackupRestoreTask;

import java.util.Date;

public class BackupTask extends BackupRestoreTask {
	// Variables.
	private FilterResult apps;
	private boolean verbose = false;

	// Constructor.
	public BackupTask(ActionKind action, TabbedActivity activity,
			FilterResult apps, boolean verbose) {
		// The step total equals the number of apps in the list.
		super(action, activity, apps.getItems().size());
		this.apps = apps;
		this.verbose = verbose;
	}

	// BackupRestore Task.
	@Override
	protected ListKind getListKind() {
		return ListKind.Applications;
	}

	@Override
	protected ErrorReportDialog createResult(
			ErrorReportDialog errorReportDialog) {
		// Process applications.
		String progressMessage = "";
		// Progress starts from zero here because getProgress later supplies the app count for the
		// summary.
		resetProgress();

		boolean cancelled = false;
		for (AndroidApplication app : this.apps.getItems()) {
			// The message is the app name followed by the text ViewHelper.describeBackupOptions
			// gives for the whole list.
			progressMessage = String.format("%1$s %2$s", app.Name,
					ViewHelper.describeBackupOptions(this.apps));
			// A false result ends the loop, so the remaining apps are not processed.
			if (!executeStep(progressMessage, app, this.apps.isDoApps(),
					this.apps.isDoData(), errorReportDialog)) {
				cancelled = true;
				progressMessage = "Cancelling...";
				break;
			}
		}

		if (!cancelled)
			progressMessage = "Finished.";

		// Here the final message is published before waiting, unlike BackupSetTask, which waits
		// first.
		publishProgress(progressMessage);
		waitWhileBusy();

		return errorReportDialog;
	}

	@Override
	protected void deliverResult(ErrorReportDialog errorReportDialog, boolean cancelled) {
		// A cancelled run skips the sync and the summary, but still shows the error report.
		if (!cancelled) {
			// Save backup data.
			ViewHelper.showToast(getActivity(), "Saving Flash-bak data...");

			// Keep high-level records associated with label details.
			if (this.apps.getFilter() != null)
				BackupSetManager.syncApplicationsToSet(this.apps.getFilter(),
						this.apps.getItems());

			// Show postscript toast.
			final int appCount = getProgress();
			final String appLabel = ViewHelper.selectPlural(appCount, "app",
					"apps");
			// Any operation other than Backup is worded as "restored".
			final String actionName = getOperation() == ActionKind.Backup ? "backed up"
					: "restored";
			final long elapsedSeconds = TimeUtils.elapsedMillis(errorReportDialog.created, new Date());
			final String timespan = TimeUtils.formatSeconds(elapsedSeconds);
			// With 7 apps, a restore and a timespan of "12", this gives "7 apps restored (12s)".
			final String message = String.format("%1$s %2$s %3$s (%4$ss)", appCount, appLabel, actionName, timespan);
			ViewHelper.showToast(getActivity(), message);

			if (verbose)
				ViewHelper.showNotification(getActivity(), String.format("%1$s %2$s", "Flash-bak", getOperation() == ActionKind.Backup ? "Backup" : "Restore"), message);
		}
		
		// If there were any errors, show dialog box.
		errorReportDialog.showDialog(getActivity());
	}
}
