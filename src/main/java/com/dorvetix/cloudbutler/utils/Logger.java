/*
 * Singleton wrapper around android.util.Log that writes every message under one fixed tag,
 * prefixed with the calling thread's name and the caller's source file and line when these can be
 * found. Each level method first checks the static flag and the mutable static logLevel threshold.
 * Setting logLevel to Log.WARN, for example, silences the d, v and i calls and keeps w and e.
 */
package com.dorvetix.cloudbutler.utils;

import android.util.Log;

public class Logger {

	private static final String tag = "CloudButler";
	private static boolean logFlag = true;
	private static Logger logger = new Logger();
	public static int logLevel = Log.DEBUG;
	
	public static Logger getLogger() {
		return logger;
	}

	private Logger() {

	}

	/**
	 * Walks the current stack and returns the first frame that is not native, not in Thread and
	 * not in this class, which is the code that called the logging method; returns null if no such
	 * frame exists.
	 */
	private String getFunctionName() {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();

		if (sts == null) {
			return null;
		}
		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}
			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}
			if (st.getClassName().equals(this.getClass().getName())) {
				continue;
			}
			return "[ " + Thread.currentThread().getName() + ": "
					+ st.getFileName() + ":" + st.getLineNumber() + " ]";
		}
		return null;
	}

	public void i(Object object) {
		if (logFlag && logLevel <= Log.INFO) {
			String functionName = getFunctionName();
			if (functionName != null) {
					Log.i(tag, functionName + " - " + object);	
			} else {
				// The prefixed branch renders a null object as "null", but this branch calls
				// toString directly, so it needs a non-null object.
				Log.i(tag, object.toString());
			}
		}
	}

	public void v(Object object) {
		if (logFlag && logLevel <= Log.VERBOSE) {
			String functionName = getFunctionName();
			if (functionName != null) {
					Log.v(tag, functionName + " - " + object);	
			} else {
				Log.v(tag, object.toString());
			}
		}
	}
	
	public void w(Object object) {
		if (logFlag && logLevel <= Log.WARN) {
			String functionName = getFunctionName();
			if (functionName != null) {
					Log.w(tag, functionName + " - " + object);	
			} else {
				Log.w(tag, object.toString());
			}
		}
	}

	public void e(Object object) {
		if (logFlag && logLevel <= Log.ERROR) {
			String functionName = getFunctionName();
			if (functionName != null) {
					Log.e(tag, functionName + " - " + object);	
			} else {
				Log.e(tag, object.toString());
			}
		}
	}
	
	/**
	 * Passes the exception to Log.e so its stack trace is logged; no caller prefix is added here.
	 */
	public void e(Exception exception) {
		if (logFlag && logLevel <= Log.ERROR) {
			Log.e(tag, "error", exception);
		}
	}

	public void d(Object object) {
		if (logFlag && logLevel <= Log.DEBUG) {
			String functionName = getFunctionName();
			if (functionName != null) {
					Log.d(tag, functionName + " - " + object);	
			} else {
				Log.d(tag, object.toString());
			}
		}
	}
}
