package com.lorreno.videoview.command;

/**
 * A source of a device stream; encrypted streams play with this key (empty when none).
 */
public interface BasePlaySource {
	String getEncryptKey();
}
