/*
 * Creates and initialises the CallService when the application process starts, so it is set up
 * before any activity runs.
 */
package com.mm.android.lc.model.lechat.ui;

import android.app.Application;

import com.mm.android.lc.model.lechat.call.CallService;

public class LeChatApp extends Application {
    public static final String TAG = LeChatApp.class.getSimpleName();
    CallService phoneManager;
    
    @Override
    public void onCreate() {
        super.onCreate();

        phoneManager = new CallService(this);
	phoneManager.init();
    }
}
