// Stand-in for the door-phone (dhphone) device library, not served by any registry: hands out the
// one SIP phone of the process.
package com.android.dahua.dhmeeting.dhphone;

import android.content.Context;

import com.android.dahua.dhmeeting.dhphone.sip.DHSipPhone;

public class DHPhoneFactory {
    private static DHPhone sPhone;

    public static synchronized DHPhone getDefaultPhone(Context context) {
        if (sPhone == null) {
            sPhone = new DHSipPhone(context);
        }
        return sPhone;
    }
}
