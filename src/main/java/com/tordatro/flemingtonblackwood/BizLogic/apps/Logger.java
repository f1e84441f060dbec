/*
 * Writes info and warning messages to logcat under the tag Flash-bak. Exceptions become a logged
 * warning with the exception, its message, its cause and a stack, and are then either rethrown or
 * sent to ACRA. Every exception path ends in the private RuntimeException overload.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.os.Environment;
import android.util.Log;

import java.io.IOException;

import net.lingala.zip4j.exception.ZipException;

import org.acra.ACRA;

public final class Logger {
	private static String logPath = String.format("%1$s/Flash-bak/bak.log", Environment.getExternalStorageDirectory().getPath());

	private static void writeLogFile(String logText) {

	}

	public static void clearLogFile() {
		if (AppHelper.isDebugMode())
			FileUtil.deleteFile(logPath);
	}

	public static void reportException(Exception ex) {
		reportException(ex, false);
	}

	/**
	 * IO and zip exceptions go through their own overloads, and the IO path never rethrows
	 * whatever rethrow says. Each kind is rewrapped in a new RuntimeException that carries the
	 * original's message and cause, not the original itself.
	 */
	public static void reportException(Exception ex, boolean rethrow){
		if (ex instanceof IOException){
			reportException((IOException)ex);
		}
		else if (ex instanceof ZipException) {
			reportException((ZipException)ex, rethrow);
		}
		else {
			reportException(new RuntimeException(ex.getMessage(), ex.getCause()), rethrow);
		}

	}

	public static void logInfo(String info){
		// Null or empty text is logged as the literal [null], so a message always has content.
		if (StringHelper.isEmpty(info))
			info = "[null]";

		Log.i("Flash-bak", info);

		writeLogFile(info);
	}

	public static void logWarning(String info){
		if (StringHelper.isEmpty(info))
			info = "[null]";

		Log.w("Flash-bak", info);

		writeLogFile(info);

	}

	private static void reportException(ZipException ex, boolean rethrow){
		reportException(new RuntimeException(ex.getMessage(), ex.getCause()), rethrow);
	}

	private static void reportException(IOException ex){
		reportException(new RuntimeException(ex.getMessage(), ex.getCause()), false);
	}

	private static void reportException(RuntimeException ex, boolean rethrow){
		String stack = "";
		// The frames come from the wrapper, so they show where the RuntimeException was created in
		// this class, not where the original exception was thrown.
		for (int i = 0; i < ex.getStackTrace().length; i++){
			stack += String.format("%1$s%2$s", ex.getStackTrace()[i], StringHelper.LINE_SEPARATOR);
		}

		// The stack (%5$s) comes before the message (%3$s) and the cause (%4$s), so the output
		// order is exception, stack, message, cause.
		logWarning(String.format("Exception: %1$s%2$s.%1$s%5$s%1$s%3$s.%1$s%4$s",
				StringHelper.LINE_SEPARATOR, ex,
				ex.getMessage(), (ex.getCause() != null) ?	String.format("Cause: %1$s. %2$s", ex.getCause(), ex.getCause().getMessage()) : "",
				stack));

		// A rethrow leaves before ACRA is called, so a rethrown exception is only logged here, not
		// reported.
		if (rethrow) {
			throw ex;
		}

		ACRA.getErrorReporter().handleException(ex,false);
	}
}
