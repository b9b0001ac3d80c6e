package com.android.dahua.dhmeeting.dhphone;

/**
 * {@link DHCallStateException} is thrown when {@link DHPhone} is
 * not able to make a call due to the current state of {@link DHPhone}.
 * 
 * 
 */
public class DHCallStateException extends Exception {
    /**
     * Kept fixed so that serialized instances stay compatible.
     */
    private static final long serialVersionUID = -7126429156014340780L;
    /**
     * Call error code.
     */
    public enum CallErrorCode {
        /**
         * Conference system is not initialized.
         */
        PHONE_NOT_INIT,
        /**
         * Cannot dial call under current state.
         */
        CALL_STATE_ERROR,
        /**
         * Invalid parameter.
         */
        PARAMETER_INVALID
        
    }
    
    public DHCallStateException() {
        super();
    }

    /**
     * @param detailMessage
     */
    public DHCallStateException(String detailMessage) {
        super(detailMessage);
    }
    
    /**
     * Leaves the detail message null.
     */
    public DHCallStateException(CallErrorCode callErrorCode) {
    	this.callErrorCode = callErrorCode;
    }
    
    /**
     * @param detailMessage
     */
    public DHCallStateException(String detailMessage, CallErrorCode callErrorCode) {
    	super(detailMessage);
    	this.callErrorCode = callErrorCode;
    }
    
    /**
     * Null when built by a constructor that takes no error code.
     */
    private CallErrorCode callErrorCode;

	/**
	 * @return Returns the callErrorCode.
	 */
	public CallErrorCode getCallErrorCode() {
		return callErrorCode;
	}
	
	/**
	 * Adds the error code to the standard text. It prints "null" when no code was given.
	 */
	public String toString() {
		return super.toString() + " callErrorCode = " + callErrorCode;
	}
}
