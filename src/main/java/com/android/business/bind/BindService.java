package com.android.business.bind;

import com.android.business.base.BaseHandler;
import com.android.business.base.BaseRunnable;
import com.android.business.common.CommonModuleProxy;
import com.android.business.exception.BusinessException;
import com.android.business.user.UserModuleProxy;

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

    /**
     * Whether the phone number or e-mail address can still be bound: what 1 (Boolean true) when no
     * account holds it, else what 2 with error 2002 (already registered).
     */
    public void checkBound(final String account, BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                if (UserModuleProxy.instance().isExist(account)) {
                    throw new BusinessException(2002);
                }
                getHander().obtainMessage(1, Boolean.TRUE).sendToTarget();
            }
        };
    }

    /** Checks the code the user typed against the one sent to the account. */
    public void verifyValidCode(String code, String account, BaseHandler handler) {
        CommonModuleProxy.instance().verifyValidCode(account, code, handler);
    }
}
