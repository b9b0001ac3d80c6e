package com.mm.android.unifiedapimodule.prompt;

import android.content.Context;

import com.mm.android.mobilecommon.base.BaseView;

/**
 * Implementations also carry the BaseView contract, so a class passed where a BaseView is expected
 * can be used for prompts too.
 */
public interface PromptCallback extends BaseView{

    void showPrompt(Context content);

    void showPromptWithText(Context context, String navigation, String message);

    /**
     * Takes a Throwable rather than a message, so the implementation decides what text to show for
     * each error type.
     */
    void showPromptError(Context context, Throwable error);

    void showMessage(String message);

    void showMessageWithTitle(String navigation, String message);

    void hidePrompt(Context context);

    void hideMessage(String message);
}
