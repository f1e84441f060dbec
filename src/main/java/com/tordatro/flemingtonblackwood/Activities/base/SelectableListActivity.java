/*
 * Base list activity that, on every resume, decides whether its section's data must be checked
 * before display and drives the subclass's begin and end work hooks to match. complete asks
 * AppRepository whether backup sets are stale or the app list needs a refresh for the current
 * mode; if so it starts a ModeCheckTask or AccessCheckTask under the parent activity and begins
 * work, and that task's success callback later ends work and begins it again. With no check, the
 * first pass or an enabled ListDisplaySettings ends work; otherwise work begins. It also shows a
 * popup action menu whose picks reach performAction, and logs finished runs.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.apps.ViewHelper;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ListKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.SelectionMode;
import com.tordatro.flemingtonblackwood.BizLogic.events.EventLogger;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemAction;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemType;
import com.tordatro.flemingtonblackwood.BizLogic.events.OpResult;
import com.tordatro.flemingtonblackwood.BizLogic.backup.ListDisplaySettings;
import com.tordatro.flemingtonblackwood.R;
import com.tordatro.flemingtonblackwood.callbacks.CompletionListener;
import com.tordatro.flemingtonblackwood.selection.ApplicationsListView;
import com.tordatro.flemingtonblackwood.selection.BackupSetsView;
import com.tordatro.flemingtonblackwood.tasks2.AccessCheckTask;
import com.tordatro.flemingtonblackwood.tasks2.ModeCheckTask;

public abstract class SelectableListActivity extends ActionHelperActivity implements CompletionListener  {

	protected CheckBox appsCheckBox;
	protected CheckBox dataCheckBox;
	protected AlertDialog confirmDialog;
	/**
	 * Package-private so ActionItemClickListener can dismiss it; null until showActionMenu first
	 * runs, and replaced by each later call.
	 */
	PopupWindow actionPopup;

	/**
	 * Stays true until a complete pass takes the no-check branch, so that first pass ends work
	 * even when ListDisplaySettings is off.
	 */
	private boolean firstLoadPending = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate; onResume follows, so its complete sees the flag set.
		this.firstLoadPending = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume re-runs complete, so coming back to the list checks staleness again.
		this.complete();
	}

	public abstract ActionKind getMode();

	public abstract ListKind getSection();

	protected abstract void onBeginWork();

	protected abstract void onEndWork();

	public void complete() {
		boolean requiresCheck = false;
		// Only BackupSets and Applications can need a check; any other ListKind leaves
		// requiresCheck false and goes on to the flag and setting test.
		switch (this.getSection()) {
		case BackupSets:
			requiresCheck = AppRepository.isBackupSetsStale();
			break;
		case Applications:
			requiresCheck = AppRepository.needsRefresh(this.getMode());
			break;
		default:
			break;
		}
		if (requiresCheck) {
			// the check's callback ends the work begun below
			this.startCheck();
		} else if (this.firstLoadPending || ListDisplaySettings.isEnabled(this.getSection(), this.getMode())) {
			// Cleared only on this branch; if every earlier pass needed a check, the flag is still
			// set for the next one.
			this.firstLoadPending = false;
			this.updateWorkState(true, false);
			return;
		}
		// Reached after startCheck, or when neither the flag nor the display setting applies; only
		// onBeginWork runs.
		this.updateWorkState(false, true);
	}

	/**
	 * When both flags are true, onEndWork runs before onBeginWork; the check callbacks use (true,
	 * true) and complete uses one flag at a time.
	 */
	void updateWorkState(boolean endWork, boolean beginWork) {
		if (endWork) {
			this.onEndWork();
		}
		if (beginWork) {
			this.onBeginWork();
		}
	}

	/**
	 * Each task is built with the parent activity and a success callback that calls
	 * updateWorkState(true, true) on this activity.
	 */
	private void startCheck() {
		switch (this.getSection()) {
		case Applications:
			new ModeCheckTask(this.getParent(), this.getMode()).setSuccessCallback(new ApplicationListCallback(this)).execute();
			break;
		case BackupSets:
			new AccessCheckTask(this.getParent()).setSuccessCallback(new BackupSetListCallback(this)).execute();
		default:
			break;
		}
	}

	protected void finishWithResult(boolean cancelled, long seriesTime) {
		// Logs against getParent().getParent(), two levels above this activity. Type is App for
		// Applications and BackupSet otherwise; action is BackedUp only in Backup mode, else
		// Restored; cancelled selects Cancel over Success; seriesTime passes through unchanged.
		EventLogger.logEvent(this.getParent().getParent(), this.getSection() == ListKind.Applications ? ItemType.App : ItemType.BackupSet, this.getMode() == ActionKind.Backup ? ItemAction.BackedUp : ItemAction.Restored, cancelled ? OpResult.Cancel : OpResult.Success, seriesTime);
	}

	protected abstract void performAction(SelectionMode mode);

	protected void showActionMenu(View fromView) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View actionView = inflater.inflate(R.layout.actions, null);
		ListView actionList = (ListView) actionView.findViewById(R.id.lvActions);
		// Applications gets an ApplicationsListView adapter; every other section gets
		// BackupSetsView, both built for the current mode.
		ListAdapter actionsAdapter = this.getSection().equals(ListKind.Applications) ? new ApplicationsListView(this, this.getMode()) : new BackupSetsView(this, this.getMode());
		actionList.setAdapter(actionsAdapter);
		actionList.setOnItemClickListener(new ActionItemClickListener(this));
		View rootView = fromView.getRootView();
		// Measured without limits, so the action list's natural width plus its horizontal
		// padding becomes the popup width.
		actionView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = actionView.getMeasuredWidth() + actionView.getPaddingLeft() + actionView.getPaddingRight();
		// Screen width in pixels, used only to turn the button's x into an offset from the right
		// edge.
		int screen = ViewHelper.getDisplayMetrics().widthPixels;
		this.actionPopup = new PopupWindow(this);

		this.actionPopup.setContentView(actionView);
		// Focusable so the popup takes focus and key events while shown.
		this.actionPopup.setFocusable(true);
		this.actionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.actionPopup.setHeight(LayoutParams.WRAP_CONTENT);
		this.actionPopup.setWidth(width);
		int[] point = new int[2];
		// Fills point with the button's x and y in screen pixels; y becomes the popup's top
		// offset, so it lines up with the button's top.
		fromView.getLocationOnScreen(point);
		int buttonX = point[0];
		int buttonY = point[1];
		// With RIGHT gravity, x counts from the right edge. A button at x=100 on a 1080 px screen
		// gives an offset of 980, so the popup ends at x=100.
		// anchored to the top right, level with the button
		this.actionPopup.showAtLocation(rootView, Gravity.TOP | Gravity.RIGHT, screen - buttonX, buttonY);

	}

}
