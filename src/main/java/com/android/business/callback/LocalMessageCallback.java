package com.android.business.callback;

import com.android.business.entity.LCMessage;
import com.android.business.exception.BusinessException;

/**
 * Result of a business call that answers with an LCMessage.
 */
public interface LocalMessageCallback {
    void onSuccess(LCMessage message);

    void onFailed(LCMessage message);

    void onException(BusinessException e);
}
