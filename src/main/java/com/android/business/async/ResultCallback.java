package com.android.business.async;

import com.android.business.base.BaseHandler;

/**
 * Handler that receives a background call's result: what 1 with the result in obj, what 2 with
 * the error code in arg1 (see {@link BackgroundTask}). Cancelling drops later messages.
 */
public abstract class ResultCallback extends BaseHandler {
}
