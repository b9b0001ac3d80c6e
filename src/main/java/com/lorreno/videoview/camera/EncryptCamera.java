package com.lorreno.videoview.camera;

import com.lorreno.videoview.command.LocalCamera;
import com.lorreno.videoview.command.PlaySourceSettings;

/**
 * A camera whose stream may be encrypted; password is the key it is decrypted with.
 */
public abstract class EncryptCamera extends LocalCamera implements PlaySourceSettings {
	private boolean encrypt;
	private String password;

	public boolean isEncrypt() {
		return encrypt;
	}

	@Override
	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
