package com.mm.uc;

/**
 * Timing marks of the play window, for measuring how long a split change takes.
 */
class Test {
	/** When the last split change started (ms). */
	static long time;
}
