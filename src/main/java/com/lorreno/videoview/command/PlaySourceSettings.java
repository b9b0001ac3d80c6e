package com.lorreno.videoview.command;

/**
 * A source whose stream encryption can be switched, and the key it plays an encrypted stream with.
 */
public interface PlaySourceSettings {
	void setEncrypt(boolean encrypt);

	String getEncryptKey();
}
