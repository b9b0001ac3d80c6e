/*
 * Wraps the Umeng MobclickAgent for the PromptCallback interface. init configures the agent and
 * then sets isAvailable. Every tracking method checks that flag first, so calls made before init
 * are dropped instead of reaching the agent. showMessageWithTitle and release do nothing.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.unifiedapimodule.prompt.PromptCallback;
import com.umeng.analytics.MobclickAgent;

@Route(path = "/apiModule/provider/StatisticsProvider")
public class StatisticsProvider implements PromptCallback {
    // Set once the Umeng analytics agent has been configured in init()
    private boolean isAvailable = false;

    @Override
    public void release() {

    }

    @Override
    public void onResume(Context context) {
        if (isAvailable)
            MobclickAgent.onResume(context);
    }

    @Override
    public void onEvent(Context context, String pageName, String message) {
        if (isAvailable)
            MobclickAgent.onEvent(context, pageName, message);
    }

    @Override
    public void reportException(Context context, Throwable throwable) {
        if (isAvailable)
            MobclickAgent.reportError(context, throwable);
    }

    @Override
    public void onPageStart(String message) {
        if (isAvailable)
            MobclickAgent.onPageStart(message);
    }

    @Override
    public void showMessageWithTitle(String message, String title) {
    }

    @Override
    public void onPause(Context context) {
        if (isAvailable)
            MobclickAgent.onPause(context);
    }

    @Override
    public void onPageEnd(String message) {
        if (isAvailable)
            MobclickAgent.onPageEnd(message);
    }

    @Override
    public void init(Context context) {
        // Lets the agent catch uncaught exceptions, in addition to the ones passed in through
        // reportException.
        MobclickAgent.setCatchUncaughtExceptions(true);
        // Automatic activity tracking is turned off, so pages are only recorded through the manual
        // onPageStart/onPageEnd calls.
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);
        // Set last, after the configuration calls, so the tracking methods reach the agent only
        // once it is set up. Nothing resets the flag to false, not even release.
        isAvailable = true;
    }
}
