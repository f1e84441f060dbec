package com.tordatro.flemingtonblackwood.Activities;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordatro.flemingtonblackwood.Activities.base.TrackedActivity;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.FileUtil;
import com.tordatro.flemingtonblackwood.BizLogic.apps.StringHelper;
import com.tordatro.flemingtonblackwood.BizLogic.backup.BackupManager;
import com.tordatro.flemingtonblackwood.BizLogic.shell.ShellExecutor;
import com.tordatro.flemingtonblackwood.R;
import com.tordatro.flemingtonblackwood.tasks2.ListenedTask;

/**
 * Status tab: root access, backup location, sizes, free space and the default SMS app. Shown
 * again each time the tab is resumed.
 */
public class StatusActivity extends TrackedActivity {

	private TextView rootText;
	private TextView locationText;
	private TextView sizeText;
	private TextView spaceText;
	private TextView systemText;
	private TextView smsText;
	private Button smsButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.status);

		rootText = (TextView) findViewById(R.id.txtStatusRoot);
		locationText = (TextView) findViewById(R.id.txtStatusBackupLocation);
		sizeText = (TextView) findViewById(R.id.txtStatusBackupSize);
		spaceText = (TextView) findViewById(R.id.txtStatusBackupSpace);
		systemText = (TextView) findViewById(R.id.txtStatusSystemSpace);
		smsText = (TextView) findViewById(R.id.txtStatusDefaultSms);
		smsButton = (Button) findViewById(R.id.btnStatusDefaultSms);
		smsButton.setOnClickListener(new DefaultSmsClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clears the checked flag in the background, then refreshes on the UI thread.
		new ListenedTask(getHostActivity(), "", false)
				.setListener(new StatusClearTask(this))
				.setSuccessCallback(new StatusRefreshTask(this))
				.execute();
	}

	/**
	 * The tab host, since dialogs and activities are started from there.
	 */
	public Activity getHostActivity() {
		return getParent();
	}

	void refresh() {
		BackupManager manager = AppHelper.getBackupManager();

		rootText.setText(String.format("Root access: %1$s", describeRoot()));
		locationText.setText(String.format("Backup location: %1$s%2$s(%3$s)",
				manager.backupDir, StringHelper.LINE_SEPARATOR,
				AppHelper.backupDirExists(this) ? "exists" : "does not exist"));
		sizeText.setText(String.format("Backup size: %1$s", FileUtil.formatSize(manager.getBackupSize())));
		spaceText.setText(String.format("Free at backup location: %1$s", FileUtil.formatSize(manager.getBackupSpace())));
		systemText.setText(String.format("System: %1$s free of %2$s",
				FileUtil.formatSize(manager.getRootSpace()), FileUtil.formatSize(manager.getRootTotalSpace())));

		refreshSms(manager);
	}

	private String describeRoot() {
		// checkRoot reads RootChecker's one check and sets the flag StatusClearTask cleared.
		boolean available = ShellExecutor.checkRoot();

		if (available && ShellExecutor.hasSu(true)) {
			return "granted";
		}

		return available ? "su found, access denied" : "not available";
	}

	private void refreshSms(BackupManager manager) {
		if (!AppHelper.isSdkVersion(Build.VERSION_CODES.KITKAT, true)) {
			smsText.setText("Default SMS app: not used before Android 4.4");
			smsButton.setVisibility(View.GONE);
			return;
		}

		manager.updateDefaultSmsPackage();

		String text = String.format("Default SMS app: %1$s", describePackage(manager.defaultSmsInfo));

		// smsInfo keeps the previous default while this app is the default SMS app.
		if (manager.smsInfo != null && manager.defaultSmsInfo != null
				&& !manager.smsInfo.packageName.equals(manager.defaultSmsInfo.packageName)) {
			text = String.format("%1$s%2$sSMS app to restore as default: %3$s",
					text, StringHelper.LINE_SEPARATOR, describePackage(manager.smsInfo));
		}

		smsText.setText(text);
		// AppHelper.openDefaultSmsSettings reads both packages.
		smsButton.setEnabled(manager.smsInfo != null && manager.defaultSmsInfo != null);
	}

	private String describePackage(PackageInfo info) {
		if (info == null) {
			return "none";
		}

		return String.format("%1$s (%2$s)", info.applicationInfo.loadLabel(AppHelper.getPackageManager()), info.packageName);
	}
}
