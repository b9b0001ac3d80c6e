/*
 * Callback that receives each push message's context, intent and text, and may throw
 * BusinessException.
 */
package com.android.business.push;

import android.content.Context;
import android.content.Intent;

import com.android.business.exception.BusinessException;

/**
 * PushAPI观察者
 *
 */
public interface IPushObserver {

    void onReceive(Context context, Intent intent, String jsonString) throws BusinessException;

}
