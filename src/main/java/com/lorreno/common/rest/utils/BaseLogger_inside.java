package com.lorreno.common.rest.utils;

/**
 * Log levels shared by the REST clients. Each level carries the matching android.util.Log priority,
 * which is what getLevel() returns.
 */
public class BaseLogger_inside {

	public enum LOGLEVEL {
		VERBOSE(android.util.Log.VERBOSE),
		DEBUG(android.util.Log.DEBUG),
		INFO(android.util.Log.INFO),
		WARN(android.util.Log.WARN),
		ERROR(android.util.Log.ERROR);

		private final int level;

		LOGLEVEL(int level) {
			this.level = level;
		}

		public int getLevel() {
			return level;
		}
	}
}
