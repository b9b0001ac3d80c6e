// Stand-in for the Alibaba cloud push SDK (not served by any registry): a push service that is never reached.
// A pushed message.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {

    private final String content;

    public CPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
