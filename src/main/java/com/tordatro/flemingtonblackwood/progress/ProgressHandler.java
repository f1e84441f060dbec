/*
 * Handler that moves a ProgressDialog forward by one for each message it receives, shows the
 * message's obj as the dialog text when it is set, and dismisses the dialog once the count passes
 * the dialog's maximum. The count and the dialog live in a ProgressState created by the dialog
 * constructor.
 */
package com.tordatro.flemingtonblackwood.progress;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

public class ProgressHandler extends Handler {
	// Variables.
	private ProgressState state;
	
	// Constructors.
	public ProgressHandler() {
		// Only the dialog constructor creates state, and handleMessage reads it.
		super();		
	}
	
	public ProgressHandler(ProgressDialog dialog) {
		this();
		
		this.state = new ProgressState(dialog);
	}
	
	// Methods.
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Counts messages. With a max of 10, the eleventh message gives 11 > 10 and dismisses the
		// dialog.
		state.progress++;
		
		state.dialog.incrementProgressBy(1);
		
		if(msg.obj != null)
			state.dialog.setMessage(String.valueOf(msg.obj));
		
		if(state.progress > state.dialog.getMax())
			state.dialog.dismiss();
	}
}
