/*
 * Background task that refreshes the application list when it is stale, then shows a toast on the
 * UI thread with the total and active application counts. doInBackground sets hasDetails, and
 * onPostExecute reads it to decide whether the toast appears. The start time is returned only to
 * be passed on to showSummary.
 */
package com.tordatro.flemingtonblackwood.tasks2;

import android.app.Activity;
import android.os.AsyncTask;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppFilterMode;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.apps.ViewHelper;

import java.util.Date;

public class AppCountTask extends AsyncTask {
	// Variables.
	private Activity activity;
	private boolean hasDetails;

	// Constructor.
	public AppCountTask(Activity activity) {
		this.activity = activity;
	}

	// AsyncTask.
	@Override
	protected Object doInBackground(Object... params) {
		// Load applications.
		Date start = new Date();
		// checkAny sets hasDetails here, before onPostExecute runs, because AsyncTask calls
		// onPostExecute only after doInBackground returns.
		checkAny(this.activity);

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
			// Show application count.
			final int appCount = AppRepository.loadApplications(AppFilterMode.Any).size();
			final int userCount = AppRepository.loadApplications(AppFilterMode.Active).size();
			
			
			// With 12 apps in total and 5 active, this gives "Apps: 12 total. 5 listed", since
			// arguments 1 and 4 are empty strings.
			ViewHelper.showToast(this.activity, String.format(
					"Apps: %2$s total. %3$s listed%1$s%4$s", "", appCount,
					userCount, ""));
		}
	}

	private void checkAny(Activity activity) {
		// A stale list is refreshed, and refreshAll's result decides hasDetails; a list that is
		// not stale counts as having details.
		if (AppRepository.isStale(AppFilterMode.Any))
			hasDetails = AppRepository.refreshAll(activity);
		else
			hasDetails = true;
	}
}
