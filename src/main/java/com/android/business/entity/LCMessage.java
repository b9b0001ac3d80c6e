package com.android.business.entity;

/**
 * Outcome of a business call that reports through LocalMessageCallback: the business error code (0 when it succeeded) and the server's text.
 */
public class LCMessage {
    private int errorCode;
    private String description;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
