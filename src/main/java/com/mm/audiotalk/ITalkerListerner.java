package com.mm.audiotalk;

/**
 * Told about a talk session (set with AudioTalker.setListener).
 */
public interface ITalkerListerner {
	/** A change of the session's state; 0, 1 and 3 mean the talk has ended or failed. */
	void onTalkState(int state);

	/** The device's sound is ready to be played. */
	void onTalkPlayReady();
}
