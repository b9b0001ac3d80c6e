package com.mm.android.eventengine;

/**
 * Where an activator is run: on the UI thread, on a pooled background thread, on the one shared
 * background thread (in posting order), or at once on the posting thread.
 */
public enum ThreadMode {
	MainThread,
	CachedThread,
	SingleThread,
	PostThread
}
