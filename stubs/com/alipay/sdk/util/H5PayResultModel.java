// Stand-in for the Alipay SDK (not served by any registry): a billing stand-in that answers unpaid.
// The result of a web-page payment: the page to return to (none when unpaid).
package com.alipay.sdk.util;

public class H5PayResultModel {

    private final String returnUrl;

    public H5PayResultModel(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
