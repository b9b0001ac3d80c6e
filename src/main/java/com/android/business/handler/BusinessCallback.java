package com.android.business.handler;

import com.android.business.async.ResultCallback;

/**
 * Handler for a background business call's result (what 1 with the result in obj, what 2 with the error code in arg1).
 */
public abstract class BusinessCallback extends ResultCallback {
}
