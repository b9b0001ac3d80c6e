package com.mm.android.commonlib.handler;

import com.android.business.async.ResultCallback;

/**
 * Hands the result of a business call to the UI thread: the call posts a Message to this handler
 * (created on the UI thread), and handleBusiness receives it there. After cancle() the result is
 * dropped, e.g. once the page that asked for it has closed. It is the business layer's
 * ResultCallback under the name the screens use.
 */
public abstract class LCBusinessHandler extends ResultCallback {
}
