package com.lorreno.videoview.command;

/**
 * A source whose stream encryption can be switched.
 */
public interface PlaySourceSettings {
	void setEncrypt(boolean encrypt);
}
