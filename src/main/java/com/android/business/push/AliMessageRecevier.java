/*
 * Receives pushed messages from the cloud push SDK and logs their content. Any non-empty payload
 * is forwarded to the module registered as "push", which fans it out to its listeners.
 */
package com.android.business.push;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.android.business.devicemap.ServiceLocator;
import com.mm.android.mobilecommon.utils.Logger2;

/**
 * 阿里云推送消息接收器
 */
public class AliMessageRecevier extends MessageReceiver {

    @Override
    protected void onMessage(Context context, CPushMessage message) {
        super.onMessage(context, message);

        String payJson = message.getContent();

        Logger2.debug("AliPush", payJson);

        if (!TextUtils.isEmpty(payJson)) {
            PushModule provider = (PushModule) ServiceLocator.getService("push");
            // No Intent exists on this path, so listeners receive null for it.
            provider.dispatchMessage(context, null, payJson);
        }
    }
}
