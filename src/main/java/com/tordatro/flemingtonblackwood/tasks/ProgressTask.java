/*
 * Base AsyncTask that can show a non-cancelable spinner from its constructor, then runs the
 * subclass's runInBackground on the background thread. On finish or cancel it closes the dialog,
 * clears running and runs the matching callback. The dialog appears at construction, before
 * execute is called, so construct the task only when it will be executed.
 */
package com.tordatro.flemingtonblackwood.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.tordatro.flemingtonblackwood.callbacks.Step;

public abstract class ProgressTask extends AsyncTask {

    protected Context context;
    private ProgressDialog progressDialog;
    private Step successCallback = null;
    private Step cancelCallback = null;
    /**
     * True from construction until onPostExecute or onCancelled runs.
     */
    private boolean running = false;

    public ProgressTask(Context context, String message, boolean showDialog) {
        this.context = context;
        this.running = true;

        if(showDialog) {
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setMessage(message);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return runInBackground(objects);
    }

    /**
     * Runs on the UI thread after runInBackground returns; the success callback, if set, runs
     * after the dialog is closed.
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        dismissDialog();
        this.running = false;

        if(this.successCallback != null) {
            this.successCallback.perform();
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute after a cancel; the cancel callback, if set,
     * runs after the dialog is closed.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        dismissDialog();
        this.running = false;

        if(this.cancelCallback != null) {
            this.cancelCallback.perform();
        }
    }

    private void dismissDialog() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected abstract Object runInBackground(Object[] objects);

    /**
     * Returns this so the call can be chained before execute.
     */
    public ProgressTask setSuccessCallback(Step callback) {
        this.successCallback = callback;
        return this;
    }
}
