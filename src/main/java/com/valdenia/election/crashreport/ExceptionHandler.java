/*
 * Meant to be set as a thread's uncaught-exception handler. It collects the stack trace, device
 * maker and model, and Android release into one text. It passes that text as extra Error to
 * SendCrashedReportActivity in a new, cleared task, then kills its own process.
 */
package com.valdenia.election.crashreport;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns an uncaught exception into a crash report shown by SendCrashedReportActivity, then ends
 * the process.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Context context;

	public ExceptionHandler(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		StringWriter stackTrace = new StringWriter();
		exception.printStackTrace(new PrintWriter(stackTrace));
		String report = "CAUSE OF ERROR :\n" + stackTrace
				+ "\nDEVICE : " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\nANDROID : " + Build.VERSION.RELEASE + "\n";

		Intent intent = new Intent(context, SendCrashedReportActivity.class);
		intent.putExtra("Error", report);
		// NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK drops the screens
		// already in that task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);

		Process.killProcess(Process.myPid());
	}
}
