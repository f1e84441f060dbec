/*
 * Base for an AsyncTask that backs up or restores items one step at a time under a horizontal
 * progress dialog. Subclasses do the work in createResult on the background thread and can call
 * executeStep for each app. Each step first waits until any free-space check started from
 * onProgressUpdate has finished. It then runs the backup or restore and waits until the activity
 * stops waiting. The busy and failed flags are shared with TaskResultListener, both dialog cancel
 * listeners end in cancelAndDismiss, and results go to deliverResult and the optional
 * FlagListener.
 */
package com.tordatro.flemingtonblackwood.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tordatro.flemingtonblackwood.Activities.base.TabbedActivity;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.Logger;
import com.tordatro.flemingtonblackwood.BizLogic.apps.StringHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.ViewHelper;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupRunner;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ListKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.RestoreRunner;
import com.tordatro.flemingtonblackwood.BizLogic.shell.ShellExecutor;
import com.tordatro.flemingtonblackwood.results.AppsErrorDialog;
import com.tordatro.flemingtonblackwood.results.BackupSetsErrorDialog;
import com.tordatro.flemingtonblackwood.results.errors.ErrorReportDialog;
import com.tordatro.flemingtonblackwood.progress.ProgressHandler;
import com.tordatro.flemingtonblackwood.callbacks.FlagListener;

public abstract class BackupRestoreTask extends AsyncTask {

    /**
     * Upper bound for the dialog bar; free-space checks start only while completedSteps is below
     * it.
     */
    private int maxProgress = 0;
    /**
     * Raised through incrementProgress after each attempted step in executeStep, including steps
     * that threw.
     */
    private int completedSteps = 0;
    private ProgressDialog progressDialog;
    // Single-element arrays so the listener classes can change the flags.
    final boolean[] busy = {false};
    /**
     * Set by TaskResultListener when a free-space check returns a value; once set,
     * onProgressUpdate starts no more checks.
     */
    final boolean[] failed = {false};
    private ActionKind operation = ActionKind.Unknown;
    private TabbedActivity activity;
    private FlagListener resultListener = null;
    private String itemName = "";
    /**
     * Created together with the dialog in initDialog and null before onPreExecute, which is why
     * updateMessage checks it.
     */
    private ProgressHandler handler;

    public BackupRestoreTask(ActionKind operation, TabbedActivity activity, int maxProgress) {
        this.activity = activity;
        this.maxProgress = maxProgress;
        this.operation = operation;
    }

    protected ActionKind getOperation() {
        return operation;
    }

    public BackupRestoreTask setResultListener(FlagListener listener) {
        this.resultListener = listener;
        return this;
    }

    /**
     * Runs on the UI thread from onProgressUpdate; it posts an empty message with what 0 to the
     * handler and replaces the dialog text.
     */
    private void updateMessage(String message) {
        if (this.handler != null) {
            this.handler.sendEmptyMessage(0);
        }
        if (this.progressDialog != null) {
            this.progressDialog.setMessage(message);
        }
    }

    protected TabbedActivity getActivity() {
        return this.activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        initDialog();
    }

    private void initDialog() {
        this.progressDialog = new ProgressDialog(this.activity);
        // Title example: Backup with item "Mail" gives "Backing up: Mail...", an empty item gives
        // "Backing up...", and any operation other than Backup reads "Restoring".
        progressDialog.setTitle(String.format("%1$s%2$s...",
                this.operation == ActionKind.Backup
                        ? "Backing up"
                        : "Restoring",
                !StringHelper.isEmpty(this.itemName)
                        ? String.format(": %1$s", this.itemName)
                        : ""));
        progressDialog.setMessage("");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back presses and outside touches don't cancel, so the positive button labelled Cancel is
        // the usual route to cancelAndDismiss.
        progressDialog.setCancelable(false);
        progressDialog.setMax(this.maxProgress);
        progressDialog.setOnCancelListener(new CancelListener(this));
        progressDialog.setButton(Dialog.BUTTON_POSITIVE, "Cancel", new CancelButtonListener(this));

        this.handler = new ProgressHandler(this.progressDialog);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        ErrorReportDialog result;

        switch (getListKind()) {
            case Applications:
                result = this.createResult(new AppsErrorDialog());
                break;
            case BackupSets:
                result = this.createResult(new BackupSetsErrorDialog());
                break;
            default:
                Logger.reportException(
                        new Exception("Unspecified ServiceMode."),
                        true);
                result = null;
                break;
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);

        // Allows one free-space check at a time: busy is set before the call so later updates skip
        // it until TaskResultListener clears it, and no check starts once steps reach maxProgress
        // or a check has failed.
        if (this.completedSteps < this.maxProgress && !this.failed[0] && !this.busy[0]) {
            this.busy[0] = true;
            AppHelper.checkFreeSpace(getActivity(), getOperation(), new TaskResultListener(this));
        }

        // values[0] is the message string that executeStep passed to publishProgress.
        this.updateMessage(String.valueOf(values[0]));
    }

    /**
     * Runs on the UI thread after the background work, and the listener is told whether the task
     * was cancelled.
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        this.deliverResult((ErrorReportDialog) result, this.isCancelled());

        if (this.resultListener != null) {
            this.resultListener.changed(this.isCancelled());
        }
    }

    /**
     * Called from both dialog listeners and from TaskResultListener; cancel(true) may interrupt
     * the background thread, and then the dialog is closed.
     */
    final void cancelAndDismiss() {
        cancel(true);
        dismissDialog();
    }

    private void dismissDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // The operation is formatted with %s, so the toast text follows ActionKind's string form.
        ViewHelper.showToast(this.activity, String.format("%1$s cancelled", this.operation));
    }

    protected void resetProgress() {
        this.completedSteps = 0;
    }

    protected void incrementProgress() {
        this.completedSteps++;
    }

    protected int getProgress() {
        return this.completedSteps;
    }

    /**
     * Spins on the background thread until TaskResultListener clears busy, so a step never starts
     * while a free-space check is pending.
     */
    protected void waitWhileBusy() {
        while (this.busy[0]) {
            ShellExecutor.pauseMinimal();
        }
    }

    /**
     * Runs one backup or restore step for app and returns false only when the task is cancelled,
     * telling the caller to stop. An exception is recorded against app in result and the
     * activity's result callback runs with true. The step still counts toward progress.
     */
    protected boolean executeStep(String message, AndroidApplication app, boolean includeApk,
                                  boolean includeData, ErrorReportDialog result) {
        boolean continueExecution = true;
        waitWhileBusy();

        if (!this.isCancelled()) {
            this.publishProgress(message);
            // Waiting is marked before the runner starts, and the loop below then pauses until the
            // activity reports it is no longer waiting.
            this.getActivity().markWaiting();

            try {
                switch (this.getOperation()) {
                    case Backup:
                        BackupRunner.runBackup(app, this.getActivity(), includeApk, includeData);
                        break;
                    case Restore:
                        RestoreRunner.runRestore(app, this.getActivity(), includeApk, includeData);
                        break;
                }

                while (this.getActivity().isWaiting()) {
                    ShellExecutor.pause();
                }
            } catch (Exception e) {
                result.addError(app, e);
                this.getActivity().getResultCallback(true).perform();
            }

            this.incrementProgress();
        } else {
            continueExecution = false;
        }

        return continueExecution;
    }

    /**
     * Does the subclass's work on the background thread, filling and returning the given error
     * dialog.
     */
    protected abstract ErrorReportDialog createResult(ErrorReportDialog result);

    protected abstract ListKind getListKind();

    /**
     * Called on the UI thread from onPostExecute with doInBackground's result, which can be null.
     */
    protected abstract void deliverResult(ErrorReportDialog result, boolean cancelled);
}
