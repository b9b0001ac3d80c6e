package com.mm.android.lc.buycloud;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * Pays one order through the Alipay SDK. pay blocks until the SDK answers, so it must run off the
 * UI thread. Only resultStatus 9000 counts as paid; every other answer is a failure.
 */
public class AlipayHelper {
    private static final String PAY_SUCCESS = "9000";

    private final Activity activity;
    private final PayCallback callback;

    public AlipayHelper(Activity activity, PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void pay(String orderInfo) {
        String result = new PayTask(activity).pay(orderInfo, true);
        if (PAY_SUCCESS.equals(resultStatus(result))) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }

    /**
     * The SDK answers "resultStatus={..};memo={..};result={..}".
     */
    private static String resultStatus(String result) {
        if (result == null) {
            return null;
        }
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus=")) {
                String value = part.substring("resultStatus=".length());
                if (value.startsWith("{") && value.endsWith("}")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }
}
