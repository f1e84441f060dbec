/*
 * ProgressTask whose background work only polls: it pauses between calls to the subclass's
 * keepWaiting until that returns false. By default a spinner shows "Loading..." and "Please wait"
 * on two lines.
 */
package com.tordatro.flemingtonblackwood.tasks;

import android.content.Context;

import com.tordatro.flemingtonblackwood.BizLogic.apps.StringHelper;
import com.tordatro.flemingtonblackwood.BizLogic.shell.ShellExecutor;

public abstract class PollingTask extends ProgressTask {

    public PollingTask(Context context, boolean showDialog) {
        super(context,
                String.format("Loading...%1$sPlease wait", StringHelper.LINE_SEPARATOR),
                showDialog);
    }

    public PollingTask(Context context) {
        this(context, true);
    }

    /**
     * The result is true whenever polling stops; ProgressTask then closes the dialog and runs the
     * success callback.
     */
    @Override
    protected Object runInBackground(Object[] objects) {
        while (this.keepWaiting()) {
            ShellExecutor.pause();
        }
        return true;
    }

    // Returns true as long as the background thread should keep polling.
    protected abstract boolean keepWaiting();
}
