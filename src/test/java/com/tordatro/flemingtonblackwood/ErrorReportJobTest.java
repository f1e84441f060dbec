/*
 * Runs backups in which one app fails, then checks the error dialog and the crash reports that
 * reach StubServer. The server is started before each test and stopped after it, on a device with
 * mounted storage, plenty of free space and no root. backUp selects apps by name on an already
 * started MainActivity, so one app instance can run several backups in a row. reports filters the
 * received reports by the file named in their stack trace.
 */
package com.tordatro.flemingtonblackwood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;

import com.tordatro.flemingtonblackwood.Activities.MainActivity;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

/** Errors of a backup run: listed in the error dialog, sent through ACRA to the crash-report server on Yes. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportJobTest {

	private final StubServer server = new StubServer();

	@Before
	public void startServer() throws Exception {
		// A device without root, with its SD card and room on it.
		System.setProperty("libsuperuser.su", "no-su-here");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A million blocks total, free and usable, so free space stays plentiful during the runs.
		ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
		// No stub file or report folder is given, and received reports are read back through
		// getReports.
		server.start(80, null, null);
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("libsuperuser.su");
	}

	/** Backs up the named apps from the Backup tab; returns the dialog the run ends with. */
	static AlertDialog backUp(MainActivity main, String... names) {
		// Uses the given MainActivity instead of restarting the app, so successive runs share one
		// app instance and its state.
		ActivityGroup group = (ActivityGroup) AppRun.tab(main, "backup");
		Activity list = group.getLocalActivityManager().getCurrentActivity();
		AppRun.waitFor("the app list", () -> list.findViewById(R.id.lvApplicationList) != null
				&& ((ListView) list.findViewById(R.id.lvApplicationList)).getCount() > 0);
		ListView view = (ListView) list.findViewById(R.id.lvApplicationList);
		List<String> rows = AppRun.rows(view);
		for (String name : names) {
			// The name is matched between " | " separators, so it hits the name column as texts
			// joins a row, not a longer text merely containing it.
			int row = rows.indexOf(rows.stream().filter(r -> r.contains("| " + name + " |")).findFirst().get());
			CheckBox box = (CheckBox) view.getAdapter().getView(row, null, view).findViewById(R.id.chkApplicationSelect);
			// A box that is already checked is left alone, since another click would uncheck it.
			if (!box.isChecked())
				box.performClick();
		}
		list.findViewById(R.id.btnApplicationListAction).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The awaited dialog must differ from the confirmation and carry the error title, so any
		// other dialog keeps the wait going.
		AppRun.waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != confirm
				&& "Appsafe encountered an error".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Stack traces of the reports received that name the file. */
	List<String> reports(String file) {
		// Reports without a STACK_TRACE entry are skipped.
		return server.getReports().stream().map(r -> r.get("STACK_TRACE")).filter(s -> s != null && s.contains(file))
				.collect(Collectors.toList());
	}

	@Test
	public void aFailingAppIsListedTheNextRunsAndYesSendsTheReport() throws Exception {
		AppRun.install("com.example.notes", "Notes");
		AppRun.install("com.example.maps", "Maps");
		// A file stands where Notes' backup folder goes: its backup record can't be written.
		File folder = new File(Environment.getExternalStorageDirectory(), "Flash-bak");
		folder.mkdirs();
		// A plain file with the package's name occupies the path that Notes' folder would take.
		Files.write(new File(folder, "com.example.notes").toPath(), "not a folder".getBytes());
		MainActivity main = AppRun.start();
		// Plain concatenation, which relies on getBackupDirectory ending in a separator.
		String record = AppRepository.getBackupDirectory() + "com.example.notes/Andromeda.dat";

		AlertDialog dialog = backUp(main, "Notes", "Maps");
		List<String> rows = AppRun.rows((ListView) dialog.findViewById(R.id.lvErrorList));
		assertEquals(1, rows.size());
		// Exactly one error row: the failing app's name first, then the record path with the I/O
		// message.
		assertTrue(rows.get(0), rows.get(0).startsWith("Notes | ") && rows.get(0).contains(record + " (Not a directory)"));
		// Maps came after Notes and was backed up.
		assertTrue(new File(AppRepository.getBackupDirectory(), "com.example.maps/Andromeda.dat").isFile());
		// The completion toast still counts both apps, the failed one included.
		assertTrue(shadowOf(main.getApplication()).getShownToasts().stream()
				.anyMatch(t -> AppRun.texts(t.getView()).startsWith("2 apps backed up")));
		// Logger.reportException reported the error through ACRA when it was added.
		AppRun.waitFor("the logged report", () -> reports(record).stream().anyMatch(s -> s.contains("ErrorReportDialog.addError")));

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		dialog = backUp(main, "Notes", "Maps");
		// No sent nothing: every report so far comes from the logger.
		assertTrue(reports(record).stream().allMatch(s -> s.contains("ErrorReportDialog.addError")));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The report that Yes sends is told apart from the logged ones by the missing addError
		// frame.
		AppRun.waitFor("the sent report", () -> reports(record).stream().anyMatch(s -> !s.contains("ErrorReportDialog.addError")));
		String sent = reports(record).stream().filter(s -> !s.contains("ErrorReportDialog.addError")).findFirst().get();
		// The sent trace wraps the FileNotFoundException in a RuntimeException and has
		// ZipUtils.zipBytes among its frames.
		assertTrue(sent, sent.startsWith("java.lang.RuntimeException: java.io.FileNotFoundException: " + record + " (Not a directory)"));
		assertTrue(sent, sent.contains("at com.tordatro.flemingtonblackwood.BizLogic.apps.ZipUtils.zipBytes"));
	}
}
