/*
 * A checked exception with a public int code and subCode, both starting at 1, and its own public
 * message field. Constructors that take a code never pass text to Exception, so getMessage() is
 * null for them and the text sits in message.
 */
package com.mm.android.mobilecommon.exception;

public class CommonException extends Exception {
    public CommonException() {
    }

    public CommonException(String detailMessage) {
        super(detailMessage);
    }

    public CommonException(int code) {
        this.code = code;
    }

    public CommonException(Throwable throwable) {
        super(throwable);
    }

    public CommonException(int code, int subCode) {
        this.code = code;
        this.subCode = subCode;
    }

    public CommonException(int code, String msg) {
        this.code = code;
        message = msg;
    }

    /**CommonException代码*/
    public int code = 1;
    /**子错误代码，需结合父错误代码进行验证*/
    public int subCode = 1;
    /**错误描述信息*/
    public String message = null;
}
