/*
 * Background task that loads the backup sets when they are stale, then shows a toast on the UI
 * thread with how many were loaded. hasDetails is set in the background and gates the toast. If
 * the sets were not stale, checkLabels is never called, hasDetails stays false and no toast
 * appears.
 */
package com.tordatro.flemingtonblackwood.tasks2;

import android.app.Activity;
import android.os.AsyncTask;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.apps.ViewHelper;

import java.util.Date;

public class LabelCountTask extends AsyncTask {
	// Variables.
	private Activity activity;
	private boolean hasDetails;

	// Constructor.
	public LabelCountTask(Activity activity) {
		this.activity = activity;
	}

	// AsyncTask.
	@Override
	protected Object doInBackground(Object... params) {
		// Load backup sets.
		Date start = new Date();
		
		if(AppRepository.isBackupSetsStale())
			checkLabels(this.activity);

		return start;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		showSummary((Date) result);
	}

	// Private methods.
	private void showSummary(Date start) {
		if (hasDetails) {
			// With 3 sets the toast reads "Labels: 3 loaded"; an empty list shows nothing.
			if(AppRepository.getBackupSets().size() > 0)
				ViewHelper.showToast(this.activity, String.format(
						"%4$ss: %2$s loaded%1$s%3$s",
						"",
						AppRepository.getBackupSets().size(),
						"",
						"Label"));
		}
	}

	private void checkLabels(Activity activity) {
		// Staleness is checked again here; the else branch sets hasDetails to true when the sets
		// are no longer stale.
		if(AppRepository.isBackupSetsStale())
			hasDetails = AppRepository.loadBackupSets(activity);
		else
			hasDetails = true;
	}
}
