package com.mm.android.lc.login;

import com.lorreno.controller.action.Action;

import java.util.Map;

/**
 * Reads what a ValidCodeController hands its observers: the finished request (an Action, with an
 * error code when the server refused it) or the Exception that stopped it. The request's named
 * values (RequestBuilder.put) are the map in its first parameter.
 */
final class ValidCodeResults {

    private ValidCodeResults() {
    }

    static boolean succeeded(Object result) {
        return result instanceof Action && !((Action) result).hasError();
    }

    /** The refused request's error code; 0 for an exception, which the tips show as a general failure. */
    static int errorCode(Object result) {
        return result instanceof Action ? ((Action) result).getErrorCode() : 0;
    }

    /** The action name of a finished request; null for an exception. */
    static String action(Object result) {
        return result instanceof Action ? ((Action) result).getAction() : null;
    }

    static String param(Object result, String key) {
        if (result instanceof Action && ((Action) result).getParam(0) instanceof Map) {
            Object value = ((Map<?, ?>) ((Action) result).getParam(0)).get(key);
            return value == null ? null : value.toString();
        }
        return null;
    }
}
