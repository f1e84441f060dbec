/*
 * Backs up or restores the applications in each chosen backup set, one executeStep call per
 * backup. createResult walks the sets in order, stops at the first step that returns false, stamps
 * a date on each fully processed set, and publishes a final message. If the run was not cancelled,
 * deliverResult saves all sets and shows a summary toast and an optional notification; the error
 * report is shown in every case. The base class's step total is the entry count across all sets.
 */
package com.tordatro.flemingtonblackwood.tasks2;

import com.tordatro.flemingtonblackwood.Activities.base.TabbedActivity;
import com.tordatro.flemingtonblackwood.BizLogic.apps.TimeUtils;
import com.tordatro.flemingtonblackwood.BizLogic.apps.ViewHelper;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ApplicationBackups;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ListKind;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.Backup;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;
import com.tordatro.flemingtonblackwood.results.ItemListResult;
import com.tordatro.flemingtonblackwood.results.errors.ErrorReportDialog;
import com.tordatro.flemingtonblackwood.tasks.BackupRestoreTask;

import java.util.Date;

public class BackupSetTask extends BackupRestoreTask {
	// Variables.
	private ItemListResult labelSets;
	private boolean verbose = false;

	// Constructor.
	public BackupSetTask(ActionKind action, TabbedActivity activity,
			ItemListResult labelSets, boolean verbose) {
		// The progress total counts entries across every set, not the number of sets.
		super(action, activity, BackupSetManager.countEntries(labelSets
				.getItems()));
		this.labelSets = labelSets;
		this.verbose = verbose;
	}

	// BackupRestore Task.
	@Override
	protected ListKind getListKind() {
		return ListKind.BackupSets;
	}

	@Override
	protected ErrorReportDialog createResult(
			ErrorReportDialog errorReportDialog) {
		// Process labels.
		String progressMessage = "";
		// Progress starts from zero here because getProgress later supplies the app count for the
		// summary.
		resetProgress();

		boolean cancelled = false;
		// The cancelled check at the top stops the outer loop once an inner loop has broken out.
		for (BackupSet labelSet : this.labelSets.getItems()) {
			// Process backups contained in label.
			if (cancelled)
				break;

			for (Backup backup : labelSet.Backups) {
				// A backup with no application found is skipped: it gets no step and no progress
				// message.
				AndroidApplication app = ApplicationBackups
						.findApplicationFor(backup);
				// Breaking out of checkRunning skips only this backup, while the unlabelled break
				// below leaves the whole inner loop.
				checkRunning: {

					if (app == null)
						break checkRunning;
					else
						progressMessage = String.format("%1$s %2$s", app.Name,
								ViewHelper.describeBackupSet(labelSet));

					// The set's DoApps and DoData flags choose what is processed; a false result
					// ends the run.
					if (!executeStep(progressMessage, app, labelSet.DoApps,
							labelSet.DoData, errorReportDialog)) {
						progressMessage = "Cancelling...";
						cancelled = true;
						break;
					}
				}
			}

			// Only fully processed sets get a new backup or restore date, as the operation is. The
			// cancelled set and any later ones keep their old dates.
			if (!cancelled && getOperation() == ActionKind.Restore)
				labelSet.DateOfRestore = new Date();
			else if (!cancelled)
				labelSet.DateOfBackup = new Date();
		}

		// Waits while the base task is busy, then publishes "Finished." or the cancelling message.
		waitWhileBusy();
		publishProgress(!cancelled ? "Finished." : progressMessage);

		return errorReportDialog;
	}

	@Override
	protected void deliverResult(ErrorReportDialog errorReportDialog, boolean cancelled) {
		// After cancellation nothing is saved and no summary is shown, but the error report below
		// still appears.
		if (!cancelled) {
			// Save backup data.
			ViewHelper.showToast(getActivity(), "Saving Flash-bak data...");
			// Saves every set, including the dates stamped during createResult.
			BackupSetManager.saveBackupSets(labelSets.getItems());

			// Show postscript toast.
			final int labelCount = labelSets.getItems().size();
			// getProgress gives the number of steps recorded since resetProgress and is used as
			// the app count.
			final int appCount = getProgress();
			final String labelLabel = ViewHelper.selectPlural(labelCount,
					"label", "labels");
			final String appLabel = ViewHelper.selectPlural(appCount, "app",
					"apps");
			// Any operation other than Backup is worded as "restored".
			final String actionName = getOperation() == ActionKind.Backup ? "backed up"
					: "restored";
			// Elapsed time runs from when the error report was created until now.
			final long elapsedSeconds = TimeUtils.elapsedMillis(
				errorReportDialog.created, new Date());
			final String timespan = TimeUtils.formatSeconds(elapsedSeconds);
			// With 2 labels, 7 apps, a backup and a timespan of "12", this gives "2 labels, 7 apps
			// backed up (12s)".
			final String message = String.format("%1$s %2$s, %3$s %4$s %5$s (%6$ss)", labelCount, labelLabel,
					appCount, appLabel, actionName, timespan);
			ViewHelper.showToast(getActivity(), message);

			// The notification title is, for example, "Flash-bak Backup"; the toast text is reused
			// as its body.
			if (verbose)
				ViewHelper.showNotification(getActivity(), String.format("%1$s %2$s", "Flash-bak", getOperation() == ActionKind.Backup ? "Backup" : "Restore"), message);
		}
		
		// If there were any errors, show dialog box.
		errorReportDialog.showDialog(getActivity());
	}
}
