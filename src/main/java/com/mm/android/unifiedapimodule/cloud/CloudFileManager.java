package com.mm.android.unifiedapimodule.cloud;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseView;

import java.util.List;

/**
 * Every operation takes a Handler and returns void, so no result is available to the caller at the
 * point of the call.
 */
public interface CloudFileManager extends BaseView {

    void loadCloudFiles(final Handler handler);

    /**
     * name is a long here, while shareCloudFiles takes name as a String. The two are not
     * interchangeable.
     */
    void downloadCloudFile(String deviceId, long name, int startIndex, String resourceId, final Handler handler);

    void queryCloudFile(String resourceId, final Handler handler);

    void uploadCloudFile(String filePath, String resourceId, final Handler handler);

    void shareCloudFiles(String deviceId, String name,
                         List<String> fileNames, final Handler handler);

    void deleteCloudFile(String filePath, final Handler handler);
}
