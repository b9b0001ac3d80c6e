/*
 * Contract for fanning push payloads out to listeners and reporting the device's registration id.
 */
package com.android.business.push;

import android.content.Context;
import android.content.Intent;

public interface PushModule {

    public void dispatchMessage(Context context, Intent intent, String message);

    public void addListener(PushListener listener);

    public String getRegistrationId();
}
