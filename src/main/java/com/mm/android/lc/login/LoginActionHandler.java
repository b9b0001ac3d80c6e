package com.mm.android.lc.login;

import com.android.business.common.ICommonModule;
import com.android.business.exception.BusinessException;
import com.android.business.user.IUserModule;
import com.android.business.util.Util;
import com.lorreno.controller.GlobalDispatcher;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.dispatch.IoHandler;

import java.util.Map;
import com.example.dhcommonlib.util.MD5Helper;

/**
 * Carries out the "lorreno.action.login.*" requests that the login, register and forget-password
 * screens send through the controller: login, verification codes, registration and password
 * reset, each on the I/O thread through the user and common business modules. The request's
 * named values (RequestBuilder.put) are the map in its first parameter. A refused request gets
 * the business error code (Action.setErrorCode) and the error text as its result; a successful
 * one gets the module's answer as its result. App registers it at start.
 */
public class LoginActionHandler extends GlobalDispatcher {
    private static final String PREFIX = "lorreno.action.login.";

    public LoginActionHandler() {
        addHandler(new IoHandler() {
            @Override
            public boolean canHandle(Action action) {
                return action.getAction() != null && action.getAction().startsWith(PREFIX);
            }

            @Override
            public boolean handle(Action action) {
                String name = action.getAction().substring(PREFIX.length());
                try {
                    action.setResult(run(name, action));
                } catch (BusinessException e) {
                    action.setErrorCode(e.errorCode);
                    action.setResult(e.getMessage());
                }
                return true;
            }
        });
    }

    private static Object run(String name, Action action) throws BusinessException {
        String account = param(action, "account");
        if ("ACTION_LOGIN".equals(name)) {
            // The user module takes the password in its lower-case MD5 form.
            return userModule().login(account, MD5Helper.encodeToLowerCase(param(action, "password")));
        } else if ("ACTION_REQUEST_VALID_CODE_FOR_REGISTER".equals(name)
                || "ACTION_REQUEST_VALID_CODE_FOR_FORGET_PASSWORD".equals(name)
                || "ACTION_RETRY_REQUEST_VALID_CODE".equals(name)) {
            return refusedIfFalse(commonModule().getValidCode(account));
        } else if ("ACTION_VERIFY_VALID_CODE".equals(name)) {
            return refusedIfFalse(commonModule().verifyValidCode(account, param(action, "valid_code")));
        } else if ("ACTION_REGISTER_ACCOUNT".equals(name)) {
            return refusedIfFalse(userModule().registered(account, param(action, "password"),
                    param(action, "valid_code"), param(action, "nick_name"), account));
        } else if ("ACTION_RESET_PASSWORD".equals(name)) {
            return refusedIfFalse(userModule().resetPassword(account, param(action, "valid_code"), param(action, "password")));
        }
        throw new BusinessException(1, "unknown login action " + name);
    }

    /** A module answering false has refused the request (general error code 1). */
    private static Boolean refusedIfFalse(boolean done) throws BusinessException {
        if (!done) {
            throw new BusinessException(1);
        }
        return Boolean.TRUE;
    }

    private static String param(Action action, String key) {
        Object values = action.getParam(0);
        if (values instanceof Map) {
            Object value = ((Map<?, ?>) values).get(key);
            return value == null ? null : value.toString();
        }
        return null;
    }

    private static IUserModule userModule() {
        return (IUserModule) Util.getBusinessModule("user");
    }

    private static ICommonModule commonModule() {
        return (ICommonModule) Util.getBusinessModule("common");
    }
}
