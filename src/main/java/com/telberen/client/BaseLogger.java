package com.telberen.client;

import android.util.Log;

import com.lorreno.common.rest.utils.BaseLogger_inside;

/**
 * Logger of TelberenClient. BaseLogger.LOGLEVEL is the LOGLEVEL of BaseLogger_inside; a line is
 * written only when its level is at or above TelberenClientEnvironment.getLoglevel().
 */
public class BaseLogger extends BaseLogger_inside {

	static void log(LOGLEVEL level, String tag, String msg) {
		if (level.getLevel() >= TelberenClientEnvironment.getLoglevel().getLevel()) {
			Log.println(level.getLevel(), tag, msg);
		}
	}
}
