package com.jalvivik.app.utils;

import android.app.Activity;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler of the learn test screen. It logs the crash with the screen it
 * happened on, ends that screen's track record, then hands the exception on to the handler that
 * was installed before (the system one), so the crash is still reported.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "ExceptionHandler";

	private final Activity activity;
	private final Thread.UncaughtExceptionHandler previousHandler;

	public ExceptionHandler(Activity activity) {
		this.activity = activity;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A screen opened again installs a new handler: chain to the one before the first, not to
		// the previous ExceptionHandler.
		if (current instanceof ExceptionHandler) {
			current = ((ExceptionHandler) current).previousHandler;
		}
		this.previousHandler = current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		StringWriter stackTrace = new StringWriter();
		exception.printStackTrace(new PrintWriter(stackTrace));
		Log.e(TAG, "Crash in " + activity.getClass().getSimpleName() + " on thread "
				+ thread.getName() + "\n" + stackTrace);
		Utilities.insertUserTrackRecord(activity);
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, exception);
		}
	}
}
