package com.android.business.callback;

import com.android.business.exception.BusinessException;

/**
 * Result of stopping a channel's cloud storage.
 */
public interface OnStopCloudStorageCallback {
    void onSucess(int result);

    void onException(BusinessException e);
}
