/*
 * Backs a checkable list of apps for a backup or restore screen, with each subclass fixing the
 * action kind through getActionType. loadApps fetches the apps, sorts them by name and resets a
 * checked map keyed by package. While the lowercase filter is non-empty, getCount, getView and
 * getSelectedApps read filteredApps instead of allApps. getView colours each row by backup,
 * restore, root and app-kind state and wires a long-press handler. The edit dialog's buttons go
 * through small listener classes back into package-private methods that all act on selectedApp,
 * and complete() finishes a pending uninstall.
 */
package com.tordatro.flemingtonblackwood.applist;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordatro.flemingtonblackwood.Activities.base.TabbedActivity;
import com.tordatro.flemingtonblackwood.BizLogic.backup.AppState;
import com.tordatro.flemingtonblackwood.BizLogic.backup.BackupManager;
import com.tordatro.flemingtonblackwood.BizLogic.backup.ListDisplaySettings;
import com.tordatro.flemingtonblackwood.BizLogic.backup.StateColors;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.apps.FileUtil;
import com.tordatro.flemingtonblackwood.BizLogic.apps.IconLoader;
import com.tordatro.flemingtonblackwood.BizLogic.apps.StringHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.TimeUtils;
import com.tordatro.flemingtonblackwood.BizLogic.apps.ViewHelper;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ActionKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ApplicationBackups;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ListKind;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.SelectionMode;
import com.tordatro.flemingtonblackwood.BizLogic.shell.ShellExecutor;
import com.tordatro.flemingtonblackwood.BizLogic.events.EventLogger;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemAction;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemType;
import com.tordatro.flemingtonblackwood.BizLogic.events.OpResult;
import com.tordatro.flemingtonblackwood.R;
import com.tordatro.flemingtonblackwood.callbacks.CompletionListener;
import com.tordatro.flemingtonblackwood.dialogs.RootDialogFactory;
import com.tordatro.flemingtonblackwood.tasks2.ListenedTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.priviren.collections.Queries;

/**
 * Subclasses supply getActionType. FilterableAdapter supplies getLowerFilter, and its applyFilter
 * and applySelectAction are overridden here.
 */
public abstract class AppListAdapter extends FilterableAdapter implements CompletionListener {

	/**
	 * Every app fetched for this action kind, sorted by name, and replaced on each loadApps.
	 */
	private ArrayList<AndroidApplication> allApps = new ArrayList<AndroidApplication>();
	/**
	 * Apps whose lowercase name contains the current filter, kept in allApps order. It is read
	 * only while the filter is non-empty.
	 */
	private ArrayList<AndroidApplication> filteredApps = new ArrayList<AndroidApplication>();

    /**
     * Checked state keyed by package name. loadApps adds every loaded package as false, so
     * getView, getSelectedApps and applySelectAction can look up any listed package.
     */
    public HashMap<String,Boolean> selectedByPackage = new HashMap<String,Boolean>();
    /**
     * App whose edit dialog is open. showEditDialog sets it, and every dialog action and listener
     * reads it, so it must not change while those are still running.
     */
    AndroidApplication selectedApp = null;

	/**
	 * Called from the constructor through loadApps, before subclass fields are initialised, so
	 * implementations must not depend on those fields.
	 */
	protected abstract ActionKind getActionType();

    /**
     * Kept so dismissDialog can close the open edit dialog.
     */
    private AlertDialog editDialog;
    /**
     * Edit-dialog layout that populateEditDialog fills. showEditDialog assigns it before calling
     * that method.
     */
    private View dialogView;
	/**
	 * Assigned by BackupSetClickListener when the chooser opens. addToBackupSet reads the selected
	 * name from it.
	 */
	Spinner backupSetSpinner;

	/**
	 * Set by uninstallApp and cleared in complete(), which then passes selectedApp to
	 * AppRepository.removeIfUninstalled.
	 */
	private boolean uninstallPending = false;
    /**
     * Indicator switches are read from scope settings at construction. complete() re-reads only
     * the status switch.
     */
    private boolean showStatusIndicators = BackupManager.getScopeSettings().isShowBackupRestoreIndicator();
    private boolean showBackupSetIndicators = BackupManager.getScopeSettings().isShowBackupSetIndicator();

	TabbedActivity activity;

	public AppListAdapter(TabbedActivity activity) {
		super(activity);
        uninstallPending = false;
		this.activity = activity;
		// Fills allApps and selectedByPackage before the adapter is first drawn.
		loadApps();
	}

    /**
     * Completion callback. It re-reads the status indicator setting and finishes the uninstall
     * that uninstallApp flagged.
     */
    @Override
	public void complete() {

        // Refresh any indicator settings
        showStatusIndicators = BackupManager.getScopeSettings().isShowBackupRestoreIndicator();

        if (uninstallPending) {
            AppRepository.removeIfUninstalled(selectedApp);
            // Cleared so that a later, unrelated completion does not repeat the removal.
            uninstallPending = false;
        }
	}

	private void loadApps() {
        // AppNameSelector makes Name the sort key, so rows appear in name order.
        allApps = Queries.query(AppRepository.fetchApplications(getActionType(), true))
                .orderBy(new AppNameSelector(this))
                .toArrayList();

        // A fresh map on every load clears all checks, including the reload done by refreshList.
        selectedByPackage = new HashMap<String, Boolean>();
        for (AndroidApplication app: allApps) {
            selectedByPackage.put(app.PackageName, false);
        }
	}

	/**
	 * Apps are reloaded only if the applications or backup sets list is enabled for this action
	 * type, and the filter is applied to the reloaded list. notifyDataSetChanged runs either way,
	 * so a changed filter still redraws.
	 */
	final void refreshList() {
		if (ListDisplaySettings.isEnabled(ListKind.Applications, getActionType()) || ListDisplaySettings.isEnabled(ListKind.BackupSets, getActionType())) {
			// Reloading clears all selections. The filter is reapplied so that filteredApps holds
			// the newly loaded app objects.
			loadApps();
			applyFilter(getLowerFilter());
		}

		this.notifyDataSetChanged();
	}

	/**
	 * Must pick the same list as getView and getSelectedApps. For example, with filter "cam" and
	 * only Camera matching, the count is 1 and position 0 is Camera.
	 */
	@Override
	public int getCount() {
		return !StringHelper.isEmpty(getLowerFilter()) ? filteredApps.size() : allApps.size();
	}

	/**
	 * Returns the position itself, not the app. Callers that need the app must index the lists
	 * directly.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AndroidApplication app = !StringHelper.isEmpty(getLowerFilter()) ? filteredApps.get(position) : allApps.get(position);

        // Reuses a recycled row when one is given. Every field below is reset on each bind, so no
        // state carries over from the row's previous app.
        convertView = (RelativeLayout) (convertView != null ? convertView : getInflater().inflate(R.layout.applicationlistitem, parent, false));

        // showEditDialog later reads the package name back from this tag.
        convertView.setTag(app.PackageName);

        ImageView imgAppIcon = (ImageView) convertView.findViewById(R.id.imgApplicationIcon);
        IconLoader.loadIcon(activity, app.AppIcon, imgAppIcon);

        LinearLayout llayBackupSetIndicators = (LinearLayout) convertView.findViewById(R.id.llayBackupSetIndicators);

        if (showBackupSetIndicators) {
            ViewHelper.showApplicationDetail(activity, app, llayBackupSetIndicators);
        } else {
            llayBackupSetIndicators.setVisibility(View.GONE);
        }

		CheckBox chkSelect = (CheckBox) convertView.findViewById(R.id.chkApplicationSelect);
		TextView txtLabel = (TextView) convertView.findViewById(R.id.txtApplicationTitle);
		TextView txtVersion = (TextView) convertView.findViewById(R.id.txtApplicationText);
        TextView txtAppIndicator = (TextView) convertView.findViewById(R.id.txtAppIndicator);

        // The indicator starts transparent, so a row needing no action keeps an invisible marker
        // that still takes up space.
        if (showStatusIndicators) {
            int appIndicatorColour = Color.TRANSPARENT;

            switch (getActionType()) {
                // Backup: the row is marked when the app has never been backed up.
                case Backup:
                    if (app.DateOfBackup == null) {
                        appIndicatorColour = StateColors.colorFor(AppState.Backup);
                    }
                    break;
                case Restore:
                    // Restore: the row is marked when the app is not installed or its last restore
                    // predates its last backup. A backup on the 5th and a restore on the 3rd gives
                    // true; a missing date gives false.
                    boolean restoredBeforeBackup = (app.DateOfBackup != null && app.DateOfRestore != null && app.DateOfRestore.before(app.DateOfBackup));
                    boolean isInstalled = AppRepository.isInstalled(app);
                    if (!isInstalled || restoredBeforeBackup) {
                        appIndicatorColour = StateColors.colorFor(AppState.Restore);
                    }
                    break;
            }

            txtAppIndicator.setVisibility(View.VISIBLE);
            txtAppIndicator.setTextColor(appIndicatorColour);
        } else {
            txtAppIndicator.setVisibility(View.GONE);
        }

        // The old listener is cleared first, because setChecked on a recycled box could otherwise
        // fire it against the previous row's package.
        chkSelect.setOnCheckedChangeListener(null);
        chkSelect.setChecked(selectedByPackage.get(app.PackageName));
        chkSelect.setTag(app.PackageName);
        chkSelect.setOnCheckedChangeListener(new CheckedChangeListener(this));
		txtLabel.setText(app.Name);

        String versionStatus = "";

        // An app on the SD card needs working su. Without it the label takes the disabled colour,
        // the box cannot be checked and the version reads like "v2.1 (Root Required)".
        if (!AppHelper.rootChecker.isSuWorking() && AppRepository.isOnSdCard(app)) {
            txtLabel.setTextColor(StateColors.colorFor(AppState.AppDisabled));
            chkSelect.setEnabled(false);
            versionStatus = String.format(" %1$s", "(Root Required)");
        } else {
            // With colours off, every enabled app uses the plain App colour. With colours on,
            // IsApplicationDefined takes precedence over IsSystem.
            if (BackupManager.getScopeSettings().isUseColours()) {
                if (app.IsApplicationDefined) {
                    txtLabel.setTextColor(StateColors.colorFor(AppState.ApplicationDefinedApp));
                } else if (app.IsSystem) {
                    txtLabel.setTextColor(StateColors.colorFor(AppState.SystemDefinedApp));
                } else {
                    txtLabel.setTextColor(StateColors.colorFor(AppState.App));
                }
            } else {
                txtLabel.setTextColor(StateColors.colorFor(AppState.App));
            }

            // Re-enabled explicitly, since a recycled row may have been disabled by the root
            // branch.
            chkSelect.setEnabled(true);
        }

		txtVersion.setText(String.format("v%1$s%2$s", app.Version, versionStatus));

        convertView.setOnLongClickListener(new LongClickListener(this));

		return convertView;
	}

    /**
     * Walks the checked map in HashMap order, not list order, and resolves each checked package in
     * the list currently shown. A checked app hidden by the filter is therefore left out.
     */
    public final ArrayList<AndroidApplication> getSelectedApps() {
        ArrayList<AndroidApplication> selectedList = new ArrayList<AndroidApplication>();

        for (Map.Entry<String, Boolean> entry : selectedByPackage.entrySet()) {
            if (entry.getValue()) {
                String packageName = entry.getKey();

                AndroidApplication app = !StringHelper.isEmpty(getLowerFilter()) ? ApplicationBackups.findApplicationInList(filteredApps, packageName) : ApplicationBackups.findApplicationInList(allApps, packageName);

                if (app != null) {
                    selectedList.add(app);
                }
            }
        }

        return selectedList;
    }

	/**
	 * Builds the whole selected list on each call just to count it.
	 */
	public final int getSelectedCount() {
		return getSelectedApps().size();
	}

	/**
	 * Rebuilds filteredApps from allApps with a substring test against getLowerFilter() on each
	 * lowercased name; apps with an empty name never match. For example, filter "mail" keeps
	 * "Gmail" because "gmail" contains it.
	 */
	@Override
	protected void applyFilter(String filterText) {
		filteredApps = new ArrayList<AndroidApplication>();

		for (AndroidApplication app : allApps) {
			if (!StringHelper.isEmpty(app.Name)) {
				if (app.Name.toLowerCase().contains(getLowerFilter())) {
                    filteredApps.add(app);
				}
			}
		}
	}

	/**
	 * Looks up the tagged package in the scope for the current action kind. If nothing is found,
	 * selectedApp becomes null and no dialog is shown.
	 */
	void showEditDialog(View view) {
		String packageName = view.getTag().toString();
		selectedApp = ApplicationBackups.findApplicationInScope(getActionType(), packageName);

		if (selectedApp != null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			dialogView = inflater.inflate(R.layout.dialogeditapp, null);

			// Must run after selectedApp and dialogView are set, and before the builder takes
			// dialogView.
			populateEditDialog();

			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
			alertBuilder.setIcon(selectedApp.AppIcon.GetBitmapDrawable());
			alertBuilder.setTitle(String.format("%1$s", selectedApp.Name));
			alertBuilder.setView(dialogView);
			alertBuilder.setPositiveButton("Ok", new OkClickListener(this));
			alertBuilder.setOnCancelListener(new CancelListener(this));
			alertBuilder.setCancelable(true);

			// Stored so dismissDialog can close it later.
			editDialog = alertBuilder.create();
			editDialog.show();
		}
	}

	/**
	 * Runs the deletion as a ListenedTask whose message is the app name, a line break, then
	 * "Deleting backup data...". RemoveBackupAction is the task's listener and DeleteBackupAction
	 * runs on success. Only the delete confirmation reaches this method.
	 */
	final void deleteBackupData() {
		new ListenedTask(activity, String.format("%2$s%1$sDeleting backup data...", StringHelper.LINE_SEPARATOR, selectedApp.Name), true)
			.setListener(new RemoveBackupAction(this))
			.setSuccessCallback(new DeleteBackupAction(this))
			.execute();
	}

	/**
	 * Runs the wipe as a ListenedTask for selectedApp, with WipeDataAction as its listener and
	 * WipeDataCallback on success. Only the wipe confirmation reaches this method.
	 */
	final void wipeAppData() {
		new ListenedTask(activity, String.format("Wiping app data for '%1$s'", selectedApp.Name), true)
			.setListener(new WipeDataAction(this))
			.setSuccessCallback(new WipeDataCallback(this))
			.execute();
	}

	/**
	 * Requires selectedApp and dialogView to be set, as showEditDialog does. Each action button
	 * gets its listener and is enabled only when its action applies.
	 */
	final void populateEditDialog() {
		boolean hasBackupData = AppRepository.hasBackup(selectedApp);
		boolean installed = AppRepository.isInstalled(selectedApp);

		TextView txtEditAppPackage = (TextView) dialogView.findViewById(R.id.txtEditAppPackageName);
		txtEditAppPackage.setText(selectedApp.PackageName);

		TextView txtEditAppVersion = (TextView) dialogView.findViewById(R.id.txtEditAppVersion);
		txtEditAppVersion.setText(selectedApp.Version);

		TextView txtEditAppBackup = (TextView) dialogView.findViewById(R.id.txtEditAppBackup);
		txtEditAppBackup.setText(TimeUtils.formatDate(selectedApp.DateOfBackup));

		TextView txtEditAppRestore = (TextView) dialogView.findViewById(R.id.txtEditAppRestore);
		txtEditAppRestore.setText(TimeUtils.formatDate(selectedApp.DateOfRestore));

		TextView txtEditAppData = (TextView) dialogView.findViewById(R.id.txtEditAppData);
        long backupDirectorySize = FileUtil.directorySize(new File(ApplicationBackups.getAppDirectory(selectedApp)));
        // Shows "NA" when there is no backup or when directorySize returns a negative value. A
        // size of 0 is still formatted.
        txtEditAppData.setText(hasBackupData ? (backupDirectorySize > -1 ? FileUtil.formatSize(backupDirectorySize) : "NA") : "NA");

		Button btnDeleteAppData = (Button) dialogView.findViewById(R.id.btnDeleteAppData);
		if (hasBackupData) {
			btnDeleteAppData.setOnClickListener(new DeleteDataClickListener(this));
			btnDeleteAppData.setEnabled(true);
		} else {
			btnDeleteAppData.setEnabled(false);
		}

		Button btnAppAddToBackupSet = (Button) dialogView.findViewById(R.id.btnAppAddToBackupSet);
		// Requires at least one backup set, which also keeps the chooser's spinner from being
		// empty when addToBackupSet reads it.
		if (AppRepository.getBackupSets().size() > 0) {
			btnAppAddToBackupSet.setOnClickListener(new BackupSetClickListener(this));
			btnAppAddToBackupSet.setEnabled(true);
		} else {
			btnAppAddToBackupSet.setEnabled(false);
		}

		Button btnClearAppData = (Button) dialogView.findViewById(R.id.btnClearAppData);
		if (installed) {
			// Without su, the button gets RootDialogFactory's listener instead of the wipe prompt,
			// but it stays enabled.
			if (ShellExecutor.hasSu(false)) {
				btnClearAppData.setOnClickListener(new WipeDataClickListener(this));
			} else {
				btnClearAppData.setOnClickListener(RootDialogFactory.create(activity));
			}
			btnClearAppData.setEnabled(true);
		} else {
			btnClearAppData.setEnabled(false);
		}

		Button btnUninstallApp = (Button) dialogView.findViewById(R.id.btnUninstallApp);
		if (installed) {
			btnUninstallApp.setOnClickListener(new UninstallClickListener(this));
			btnUninstallApp.setEnabled(true);
		} else {
			btnUninstallApp.setEnabled(false);
		}
	}

	/**
	 * uninstallPending is set before the uninstall starts, so complete() can act on it. The event
	 * is logged as a success as soon as the uninstall is requested.
	 */
	final void uninstallApp() {
		uninstallPending = true;
		AppRepository.uninstall(activity, selectedApp, new DismissDialogAction(this));
		EventLogger.logEvent(activity, ItemType.App, ItemAction.Uninstalled, OpResult.Success, 0L);
	}

	final void dismissDialog() {
		editDialog.dismiss();
	}

	/**
	 * Resolves the set by the name chosen in backupSetSpinner and adds selectedApp's package only
	 * if it is absent, so repeating the action adds nothing.
	 */
	final void addToBackupSet() {
		String name = backupSetSpinner.getSelectedItem().toString();
		BackupSet set = BackupSetManager.findBackupSetByName(name);
		BackupSetManager.addApplicationIfAbsent(set, selectedApp.PackageName);
		EventLogger.logEvent(activity, ItemType.BackupSet, ItemAction.Edited, OpResult.Success, 0L);
	}

	final void cancelBackupSetSelection() {

	}

	/**
	 * Updates the checked state of every package, or only of packages in filteredApps while a
	 * filter is active; the rest keep their state. For example, with filter "cam" matching only
	 * Camera, SelectAll checks Camera and leaves every other entry as it was.
	 */
	@Override
	protected void applySelectAction(SelectionMode mode) {
		boolean isBackup = getActionType().equals(ActionKind.Backup);

		for (Map.Entry<String, Boolean> entry : selectedByPackage.entrySet()) {
            boolean matchedFilter = true;

            String packageName = entry.getKey();
            AndroidApplication app = null;

            if (!StringHelper.isEmpty(getLowerFilter())) {
                app = ApplicationBackups.findApplicationInList(filteredApps, packageName);
                matchedFilter = app != null && app.Name.toLowerCase().contains(getLowerFilter());
            }

            if (matchedFilter) {
                // With no filter the app has not been looked up yet, so it is taken from allApps.
                if (app == null) {
                    app = ApplicationBackups.findApplicationInList(allApps, packageName);
                }

                boolean selected = false;

                switch (mode) {
                    case SelectAll:
                        selected = true;
                        break;
                    case SelectNone:
                        selected = false;
                        break;
                    // Flips the current value, so checked becomes unchecked and unchecked becomes
                    // checked.
                    case SelectInverted:
                        selected = !selectedByPackage.get(packageName);
                        break;
                    case SelectSysApps:
                        selected = app.IsApplicationDefined;
                        break;
                    case SelectInstalled:
                        selected = AppRepository.isInstalled(app);

                        break;
                    case SelectNotInstalled:
                        selected = !AppRepository.isInstalled(app);
                        break;
                    case SelectUserApps:
                        // User apps are those that are neither IsSystem nor IsApplicationDefined.
                        selected = !app.IsSystem && !app.IsApplicationDefined;
                        break;
                    case SelectSystemApps:
                        selected = app.IsSystem;
                        break;
                    case SelectBackedUp:
                        selected = app.DateOfBackup != null;
                        break;
                    case SelectNonBackedUp:
                        selected = app.DateOfBackup == null;
                        break;
                    default:
                        // Any mode not listed above throws instead of leaving the map unchanged.
                        throw new RuntimeException(String.format("Unspecified ServiceAction: %1$s", mode));
                }

                selectedByPackage.put(packageName, selected);
            }
		}
	}
}
