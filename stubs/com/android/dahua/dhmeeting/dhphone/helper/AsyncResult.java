// Stand-in for the door-phone (dhphone) device library, not served by any registry: the result
// holder that the phone's handlers pass in Message.obj.
package com.android.dahua.dhmeeting.dhphone.helper;

import android.os.Message;

public class AsyncResult {
    public Object userObj;
    public Throwable exception;
    public Object result;

    public AsyncResult(Object uo, Object r, Throwable ex) {
        userObj = uo;
        result = r;
        exception = ex;
    }
}
