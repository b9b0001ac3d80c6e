package com.android.business.verify;

import com.android.business.base.BaseHandler;
import com.android.business.common.CommonModuleProxy;

/**
 * Phone verification codes: asks the server to send one and checks the one the user typed. Both
 * answer on the handler (what 1 with the result, what 2 with the error code).
 */
public class ValidateCodeManager {
    private static final ValidateCodeManager instance = new ValidateCodeManager();

    private ValidateCodeManager() {
    }

    public static ValidateCodeManager getInstance() {
        return instance;
    }

    public void sendValidateCode(String phoneNumber, BaseHandler handler) {
        CommonModuleProxy.instance().getValidCode(phoneNumber, handler);
    }

    public void checkValidateCode(String validateCode, String phoneNumber, BaseHandler handler) {
        CommonModuleProxy.instance().verifyValidCode(phoneNumber, validateCode, handler);
    }
}
