package com.mm.android.devicemanagermodule.pay;

import android.text.TextUtils;

/**
 * The result string the Alipay client hands back from a payment, such as
 * "resultStatus={9000};memo={...};result={...}". Only the status code is read: "9000" means
 * paid, "8000" means being processed; anything else, or a missing field, means not paid.
 */
public class PayResult {

    private String resultStatus = "";

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String field : rawResult.split(";")) {
            if (field.startsWith("resultStatus")) {
                resultStatus = valueOf(field, "resultStatus");
            }
        }
    }

    /** The text between the braces after "key=", "" when the field has none. */
    private static String valueOf(String field, String key) {
        String prefix = key + "={";
        int start = field.indexOf(prefix);
        int end = field.lastIndexOf('}');
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return field.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
