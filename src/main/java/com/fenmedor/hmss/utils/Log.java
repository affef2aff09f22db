/*
 * Sends error logs to android.util.Log under the tag "hmss". String.valueOf turns a null message
 * into "null".
 */
package com.fenmedor.hmss.utils;

/**
 * 日志，交给 android.util.Log
 */
public class Log {
	private static final String TAG = "hmss";

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
