package com.mm.android.mobilecommon.eventbus.event.message;

import android.os.Bundle;

/**
 * A message-list event. Besides the code it may carry a bundle, a payload (getData, the same as
 * getPayload) or the selected and total counts of an edit mode.
 */
public class MessageEvent extends StringEvent {
    private Bundle bundle;
    private int selectCount;
    private int totalCount;

    public MessageEvent(String code) {
        super(code);
    }

    public MessageEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;
    }

    public MessageEvent(String code, Object data) {
        super(code, data);
    }

    public MessageEvent(String code, int selectCount, int totalCount) {
        super(code);
        this.selectCount = selectCount;
        this.totalCount = totalCount;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Object getData() {
        return getPayload();
    }

    public int getSelectCount() {
        return selectCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
