// Stand-in for the Alipay SDK (not served by any registry): a billing stand-in that answers unpaid.
// The result of a web-page payment: resultCode and the page to return to (none when unpaid).
package com.alipay.sdk.util;

public class H5PayResultModel {

    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
