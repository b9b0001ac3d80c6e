package com.android.business.bind;

import com.android.business.base.BaseHandler;
import com.android.business.common.CommonModuleProxy;

/**
 * Verification codes for binding a phone number or e-mail address to the account, through the
 * business common module. Each call answers on its handler with what 1 and Boolean obj, or what 2
 * with the error code in arg1.
 */
public class BindService {
    private static volatile BindService instance;

    private BindService() {
    }

    public static BindService getInstance() {
        if (instance == null) {
            synchronized (BindService.class) {
                if (instance == null) {
                    instance = new BindService();
                }
            }
        }
        return instance;
    }

    /** Has the cloud send a verification code to the phone number or e-mail address. */
    public void requestValidCode(String account, BaseHandler handler) {
        CommonModuleProxy.instance().getValidCode(account, handler);
    }

    public void sendValidCode(String account, BaseHandler handler) {
        CommonModuleProxy.instance().getValidCode(account, handler);
    }

    /** Checks the code the user typed against the one sent to the account. */
    public void verifyValidCode(String code, String account, BaseHandler handler) {
        CommonModuleProxy.instance().verifyValidCode(account, code, handler);
    }
}
