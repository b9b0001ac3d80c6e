/*
 * Receives each pushed payload; a BusinessException thrown here does not stop delivery to other
 * listeners.
 */
package com.android.business.push;

import android.content.Context;
import android.content.Intent;

import com.android.business.i.BusinessException;

public interface PushListener {

    public void onMessage(Context context, Intent intent, String message) throws BusinessException;
}
