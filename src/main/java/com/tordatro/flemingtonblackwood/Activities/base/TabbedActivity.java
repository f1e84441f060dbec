/*
 * Activity group that embeds one of four list activities as its content, picked by getMode and the
 * settings, and tracks whether it is waiting for a sub-activity result. On create, complete picks
 * BackupSets or Applications from the backup or restore setting, and showSection starts the
 * matching activity through LocalActivityManager and shows its decor view.
 * startSubActivityForResult marks the group as waiting and may register a pending callback, which
 * onActivityResult runs when the result arrives.
 */
package com.tordatro.flemingtonblackwood.Activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tordatro.flemingtonblackwood.Activities.AppListBackupActivity;
import com.tordatro.flemingtonblackwood.Activities.AppListRestoreActivity;
import com.tordatro.flemingtonblackwood.Activities.BackupSetBackupActivity;
import com.tordatro.flemingtonblackwood.Activities.BackupSetRestoreActivity;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ListKind;
import com.tordatro.flemingtonblackwood.callbacks.CompletionListener;
import com.tordatro.flemingtonblackwood.callbacks.Step;

public abstract class TabbedActivity extends ActionHelperActivityGroup implements CompletionListener {
	/**
	 * True from markWaiting until the next onActivityResult; read through isWaiting.
	 */
	private boolean waiting = false;
	private Step defaultCallback = null;
	/**
	 * Never cleared: it runs on every later result, and a null argument to
	 * startSubActivityForResult keeps the one set before.
	 */
	private Step pendingCallback = null;
	/**
	 * Section last asked for in showSection; Unknown until it first runs.
	 */
	private ListKind currentSection=ListKind.Unknown;
	public TabbedActivity() {
		super();
		// Built once per instance; getResultCallback returns this same object on every call.
		this.defaultCallback = new ResultReplayStep(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.complete();
	}
	
	public void complete() {
		// Any mode other than Backup follows the restore setting.
		switch (this.getMode()) {
		case Backup:
			if (this.getSettings().isUseBackupSetsForBackup()) {
				this.showSection(ListKind.BackupSets);
			} else {
				this.showSection(ListKind.Applications);
			}
			break;
		default:
			if (this.getSettings().isUseBackupSetsForRestore()) {
				this.showSection(ListKind.BackupSets);
			} else {
				this.showSection(ListKind.Applications);
			}
		}
	}

	public final void showSection(ListKind section) {
		View view = null;
		String tabLabel;
		Intent loadActivity;
		switch (this.getMode()) {
		case Backup:
			// The tab label is also the LocalActivityManager id, so both sections of one mode are
			// started under the same id.
			tabLabel = "Backup your applications";
			switch (section) {
			case BackupSets:
				loadActivity = new Intent(this, BackupSetBackupActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				view = this.getLocalActivityManager().startActivity(tabLabel, loadActivity).getDecorView();
				break;
			// Applications and any other ListKind, Unknown included, load the app list activity.
			case Applications:
			default:
				loadActivity = new Intent(this, AppListBackupActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				view = this.getLocalActivityManager().startActivity(tabLabel, loadActivity).getDecorView();
			}
			break;
		default:
			tabLabel = "Restore your applications";
			switch (section) {
			case BackupSets:
				loadActivity = new Intent(this, BackupSetRestoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				view = this.getLocalActivityManager().startActivity(tabLabel, loadActivity).getDecorView();
				break;
			case Applications:
			default:
				loadActivity = new Intent(this, AppListRestoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				view = this.getLocalActivityManager().startActivity(tabLabel, loadActivity).getDecorView();
			}
		}
		// Records the section asked for, so Unknown is stored here even though the app list is
		// what gets shown.
		this.currentSection = section;
		// Tests the decor view, not the started activity, so complete runs here only if that
		// view's type implements CompletionListener.
		if (view instanceof CompletionListener) {
			CompletionListener listener = (CompletionListener) view;
			listener.complete();
		}
		this.setContentView(view);
	}

	public void startSubActivityForResult(Intent intent, int requestCode, Step pendingCallback) {
		this.markWaiting();
		// A null callback leaves the pending callback set earlier in place.
		if (null != pendingCallback) {
			this.pendingCallback = pendingCallback;
		}
		// Started from the group itself, so the result comes back through this class's
		// onActivityResult.
		super.startActivityForResult(intent, requestCode);
	}

	protected abstract ActionKind getMode();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared before the callback runs, so the callback sees isWaiting false unless it marks
		// waiting again.
		this.waiting = false;
		if (null != this.pendingCallback) {
			this.pendingCallback.perform();
		}
	}

	/**
	 * With isPending true it also marks waiting; either way it returns the shared
	 * ResultReplayStep, whose perform calls onActivityResult(0, 0, null).
	 */
	public Step getResultCallback(boolean isPending) {
		if (isPending) {
			this.markWaiting();
		}
		return this.defaultCallback;
	}

	public void markWaiting() {
		this.waiting = true;
	}

	public boolean isWaiting() {
		return waiting;
	}

}
