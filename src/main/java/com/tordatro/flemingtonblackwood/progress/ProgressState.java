/*
 * Holds a ProgressDialog and a message count starting at zero; the constructor shows the dialog if
 * it is not already showing.
 */
package com.tordatro.flemingtonblackwood.progress;

import android.app.ProgressDialog;

class ProgressState {
	// Variables.
	public int progress = 0;
	public ProgressDialog dialog;
	
	// Constructor.
	public ProgressState(ProgressDialog dialog) {
		this.dialog = dialog;
		
		if(!this.dialog.isShowing())
			this.dialog.show();		
	}
}
