package com.android.business.callback;

import com.android.business.exception.BusinessException;

/**
 * Result of putting a cloud storage strategy to use on a channel.
 */
public interface OnUseCloudStorageCallback {
    void onSucess(int result);

    void onException(BusinessException e);
}
