package com.tordatro.flemingtonblackwood.BizLogic.shell;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.callbacks.Step;

import eu.chainfire.libsuperuser.Shell.Builder;
import eu.chainfire.libsuperuser.Shell.Interactive;
import eu.chainfire.libsuperuser.Shell.SH;

import java.util.ArrayList;
import java.util.List;

public final class ShellExecutor {

	private static boolean checked = false;
	/**
	 * One root shell, opened on first use and shared by every CommandTask.
	 */
	private static Interactive shell = null;
	
	//
	// RUNNERS
	//
	
	static Interactive getShell() {
		if (shell == null) {
			shell = new Builder().useSU().open();
		}
		
		return shell;
	}

	public static void waitForCommands() {
		if (shell != null) {
			shell.waitForIdle();
		}
	}

	public static void closeShell() {
		if (shell != null) {
			// Lets queued commands finish before the shell is closed.
			shell.waitForIdle();
			shell.close();
			// The next command opens a new shell.
			shell = null;
		}
	}
	
	public static boolean isChecked() {
		return checked;
	}

	/**
	 * Sets the flag that isChecked reports. Root itself is not checked again: RootChecker checks
	 * once, when it is made, and checkRoot reads that result.
	 */
	public static void setChecked(boolean value) {
		checked = value;
	}
	
	/**
	 * Marks the check as done whatever the outcome, so isChecked reports that a check ran, not
	 * that root exists.
	 */
	public static boolean checkRoot() {
		boolean hasRoot = AppHelper.rootChecker.isSuAvailable();
		checked = true;
		
		return hasRoot;
	}
	
	public static boolean hasSu(boolean check) {
		return AppHelper.rootChecker.isSuWorking();
	}

	public static void pause() {
		sleep(1000);
	}

	public static void sleep(long time) {
		SystemClock.sleep(time);
	}
	
	public static void pauseBriefly() {
		sleep(200);
	}
	
	public static void pauseMinimal() {
		sleep(50);
	}
	
	public static ArrayList<String> run(ArrayList<String> commands, Step next) {
		return run(commands, true, next);
	}
	
	public static ArrayList<String> run(ArrayList<String> commands, boolean sync, Step next) {
		return execute(commands.toArray(new String[commands.size()]), sync, next);
	}
	
	public static ArrayList<String> run(String[] commands, boolean sync, Step next) {
		return execute(commands, sync, next);
	}
	
	public static ArrayList<String> run(String command, boolean sync, Step next) {
		return execute(new String[] {command}, sync, next);
	}
	
	public static List<String> run(String command) {
		return run(new String[] {command});
	}
	
	public static List<String> run(String[] commands) {
		return SH.run(commands);
	}
	
	/**
	 * Commands run on the root shell through a dialog step. The results list only signals
	 * completion, since ResultListener adds one entry when the batch ends.
	 */
	private static ArrayList<String> execute(final String[] commands, final boolean sync, Step next) {
		final List results = new ArrayList();
		final ArrayList output = new ArrayList();
		// The pool, not the serial executor: a caller may itself be a serial task waiting below.
		AppHelper.newDialog("", false).setListener(new CommandTask(commands, output, results, next)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		// In sync mode, wait until the result listener has reported completion
		if (sync) {
			// Polls every 200 ms with no time limit. Without sync, the returned list is still
			// empty and is filled later.
			while (results.size() <= 0) {
				pauseBriefly();
			}
		}
		
		return output;
	}
	
	//
	// OPERATIONS 
	//
	
	public static String[] listFiles(String path, boolean longListing) {
		// Stays empty when su is not working or ls prints nothing.
		String[] files = {};
		
		if (hasSu(false)) {
			// With longListing, each entry is an ls -l line rather than a bare name. For example,
			// "/sdcard/a b" runs ls -l '/sdcard/a b'.
			ArrayList<String> output = run(String.format("ls %1$s %2$s", longListing ? "-l" : "", quote(path)), true, null);
			// ls -l may head its listing with "total N", which names no file.
			if (longListing && output.size() > 0 && output.get(0).startsWith("total ")) {
				output.remove(0);
			}
			if (output.size() > 0) {
				files = new String[output.size()];
				output.toArray(files);
			}
		}
		
		return files;
	}
	
	public static void copy(String source, String dest, boolean sync) {
		if (hasSu(false)) {
			// Copies with cat redirection as root, so dest takes source's contents.
			run(String.format("cat %1$s > %2$s", quote(source), quote(dest)), sync, null);
		}
	}
	
	/**
	 * Wraps the value in single quotes so the shell expands nothing. An embedded quote closes,
	 * escapes and reopens, so it's becomes 'it'\''s'.
	 */
	private static String quote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}
	
	public static void copy(String source, String dest) {
		// Defaults to asynchronous, so the copy may not be done on return.
		copy(source, dest, false);
	}

}
