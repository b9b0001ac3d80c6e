// Stand-in for the Alipay SDK (not served by any registry): a billing stand-in that answers unpaid.
// Plain stand-in: pay() answers resultStatus 4000 (payment failed), no web page is taken for an
// order, and a web-page payment answers failed with no page to return to.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    private static final String FAILED = "4000";

    public PayTask(Activity activity) {
    }

    /** Pays an order; the answer is "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + FAILED + "};memo={payment not available};result={}";
    }

    /** The order a payment web page stands for, or "" when the URL is no payment page. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        return "";
    }

    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        return new H5PayResultModel("");
    }
}
