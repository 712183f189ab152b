/*
 * Static wrappers that pass a tag, a message and, in the three-argument overloads, a throwable
 * straight to android.util.Log at debug, info or error level, with no filtering or formatting.
 */
package com.app.flaxitalk.utils;

import android.util.Log;

/**
 * The app's log calls, written to the Android log.
 */
public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void info(String tag, String msg, Throwable tr) {
		Log.i(tag, msg, tr);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
