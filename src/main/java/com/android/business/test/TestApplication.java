/*
 * Builds the business layer once at process start with an environment config that carries the
 * application context. Any failure is printed and startup continues.
 */
package com.android.business.test;

import android.app.Application;

import com.android.business.Business;
import com.android.business.EnvironmentConfig;

public class TestApplication extends Application {
	@Override
    public void onCreate() {
        super.onCreate();
        try {
            Business.getInstance().build(new EnvironmentConfig.Builder().setContext(this).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
