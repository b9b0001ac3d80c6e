package com.mm.android.commonlib.msghelper;

import android.content.Context;

/**
 * Business error code to message text, for the modules. The code table itself lives in the app's
 * com.mm.android.lc.common.BusinessErrorTip; this only adapts the call forms the modules use.
 */
public class BusinessErrorTip {

    public static String getErrorTip(int errorCode, Context ctx) {
        return com.mm.android.lc.common.BusinessErrorTip.getErrorTip(errorCode, ctx);
    }

    /**
     * The string resource id of the message; the table does not need a context for it.
     */
    public static int getErrorTipInt(int errorCode) {
        return com.mm.android.lc.common.BusinessErrorTip.getErrorTipInt(errorCode, null);
    }
}
