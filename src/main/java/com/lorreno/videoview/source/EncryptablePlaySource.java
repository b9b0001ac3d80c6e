package com.lorreno.videoview.source;

/**
 * A source whose stream may be encrypted, and the key to play it with.
 */
public interface EncryptablePlaySource {
	void setEncrypted(boolean encrypted);

	void setEncryptKey(String encryptKey);
}
