/*
 * Appends crashes to a log file in the app's files directory and reads that file back as text. The
 * constructor keeps whichever handler is the default at that moment; uncaughtException writes
 * first and then passes the thread and exception on, so the usual crash handling follows the log
 * entry. Writing is skipped while UtilApplication.ctx is null. Errors while writing, reading or
 * closing are logged through CheckedExceptionHandler and not rethrown.
 */
package com.sytevio.utils.exception;

import android.util.Log;

import com.sytevio.data.UtilApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handler of crashes: writes the uncaught exception to the crash log in the app's files, then
 * hands it to the handler that was installed before. readLog gives the log back (the about
 * screen copies it for support).
 */
public class UnCheckedExceptiondHandler implements Thread.UncaughtExceptionHandler {

	private static final String LOG_NAME = "crash.log";

	private final Thread.UncaughtExceptionHandler defaultHandler;

	public UnCheckedExceptiondHandler() {
		// Read once, at construction, so the handler kept is the one in place before this object
		// is made the default.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		writeLog(thread, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private static File getLogFile() {
		return new File(UtilApplication.ctx.getFilesDir(), LOG_NAME);
	}

	private static void writeLog(Thread thread, Throwable ex) {
		if (UtilApplication.ctx == null) {
			return;
		}
		FileWriter writer = null;
		try {
			// Opened in append mode, so each crash adds an entry after the earlier ones.
			writer = new FileWriter(getLogFile(), true);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
			// Each entry is the time, the thread name in brackets, then the stack trace.
			writer.write(time + " [" + thread.getName() + "]\n" + Log.getStackTraceString(ex) + "\n");
		} catch (IOException e) {
			CheckedExceptionHandler.handleException(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					CheckedExceptionHandler.handleException(e);
				}
			}
		}
	}

	/** The whole crash log; "" when nothing was logged. */
	public static String readLog() {
		File file = getLogFile();
		if (!file.exists()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			CheckedExceptionHandler.handleException(e);
			// A read error gives the same empty result as a missing log.
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					CheckedExceptionHandler.handleException(e);
				}
			}
		}
	}
}
