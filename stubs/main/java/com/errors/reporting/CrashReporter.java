// Stand-in for the crash-reporting library com.errors.reporting.CrashReporter (not served).
package com.errors.reporting;

import android.content.Context;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reports an uncaught exception to the URL it was installed with (HTTP POST of the stack trace
 * as text/plain, with the package name as the first line), then hands it on to the handler that
 * was there before.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {

	private final Context context;
	private final String url;
	private final Thread.UncaughtExceptionHandler previous;

	private CrashReporter(Context context, String url, Thread.UncaughtExceptionHandler previous) {
		this.context = context;
		this.url = url;
		this.previous = previous;
	}

	/** Installs the reporter as the default handler, once per process. */
	public static void install(Context context, String url) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (!(current instanceof CrashReporter)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(context.getApplicationContext(), url, current));
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		trace.append(context.getPackageName()).append('\n');
		ex.printStackTrace(new PrintWriter(trace));
		final byte[] body = trace.toString().getBytes(StandardCharsets.UTF_8);
		// Posted from its own thread: the crashed thread may be the main thread, where network is refused.
		Thread sender = new Thread() {
			@Override
			public void run() {
				post(body);
			}
		};
		sender.start();
		try {
			sender.join(10000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}

	private void post(byte[] body) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			connection.getResponseCode();
			connection.disconnect();
		} catch (Exception e) {
			// a report that cannot be sent is dropped
		}
	}
}
