package com.android.business.callback;

import com.android.business.entity.CloudStorageInfo;
import com.android.business.exception.BusinessException;
import java.util.List;

/**
 * Result of listing the cloud storage strategies of a channel.
 */
public interface OnGetCloudStorageListCallback {
    void onSucess(List<CloudStorageInfo> infoList);

    void onException(BusinessException e);
}
