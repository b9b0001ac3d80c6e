package com.lorreno.videoview;

import android.util.Log;

/**
 * Log of the video view. Debug and info lines are written only when enabled (developer mode);
 * errors always are.
 */
public class VideoViewLogger {
	private static boolean enable = false;

	public static void setEnable(boolean value) {
		enable = value;
	}

	public static void log(String tag, String msg) {
		if (enable) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void debug(String tag, String msg) {
		if (enable) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (enable) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
