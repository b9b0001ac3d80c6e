/*
 * Exception with an integer code and subcode, each 1 unless a constructor sets it, and an optional
 * public message field.
 */
package com.android.business.i;

public class BusinessException extends Exception {

	public int code = 1;// 错误码
	public int subcode = 1;// 子错误码
	public String message = null;

	public BusinessException() {
	}

	public BusinessException(int code) {
		this.code = code;
	}

	public BusinessException(int code, int subcode) {
		this.code = code;
		this.subcode = subcode;
	}

	/**
	 * The text is kept only in the public field and is not passed to super, so getMessage() won't
	 * return it.
	 */
	public BusinessException(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public BusinessException(Throwable tr) {
		super(tr);
	}

	public BusinessException(int code, Throwable tr) {
		super(tr);
		this.code = code;
	}

}
