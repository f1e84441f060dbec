package com.tordatro.flemingtonblackwood.tasks2;

import android.content.Context;

import com.tordatro.flemingtonblackwood.callbacks.Step;
import com.tordatro.flemingtonblackwood.tasks.ProgressTask;

public class ListenedTask extends ProgressTask {

	// Variables.
	private Step listener = null;
	
	// Constructors.
	public ListenedTask(Context context, String progressMessage,
			boolean showDialog) {
		super(context, progressMessage, showDialog);
	}

	/**
	 * Defaults are a null context, an empty progress message and no dialog.
	 */
	public ListenedTask() {
		this(null, "", false);
	}
	
	// ProgressTask.
	@Override
	protected Object runInBackground(Object... arguments) {
		if (listener != null)
			listener.perform();

		// Always reports success. The listener's own outcome is not checked.
		return true;
	}

	// Methods.
	public ListenedTask setListener(Step listener){
		this.listener = listener;
		return this;
	}
}
