package com.android.business.callback;

import com.android.business.entity.CloudStorageInfo;
import com.android.business.exception.BusinessException;

/**
 * Result of reading the cloud storage strategy a channel uses.
 */
public interface OnGetCloudUsingStorageInfoCallback {
    void onSucess(CloudStorageInfo info);

    void onException(BusinessException e);
}
