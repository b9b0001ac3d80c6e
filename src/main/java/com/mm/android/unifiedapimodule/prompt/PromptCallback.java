/*
 * Declares callbacks, extending BaseView: resume, pause, events and exception reports take a
 * Context, while the page and message calls take only strings.
 */
package com.mm.android.unifiedapimodule.prompt;

import android.content.Context;

import com.mm.android.mobilecommon.base.BaseView;

public interface PromptCallback extends BaseView{

    void onResume(Context context);

    void onEvent(Context context, String eventId, String label);

    /**
     * Reports the error itself, not a message, to the statistics service.
     */
    void reportException(Context context, Throwable error);

    /**
     * Takes only a page name and no Context, as onPageEnd does.
     */
    void onPageStart(String pageName);

    void showMessageWithTitle(String navigation, String message);

    void onPause(Context context);

    void onPageEnd(String pageName);
}
