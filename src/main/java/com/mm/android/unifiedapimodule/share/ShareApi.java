package com.mm.android.unifiedapimodule.share;

import android.content.Context;

import com.mm.android.mobilecommon.base.BaseApi;
import com.mm.android.mobilecommon.share.ShareCallback;

public interface ShareApi extends BaseApi {
    /**
     * 分享远程设备
     * @param context 当前调用所在activity
     * @param platform 分享平台
     * @param shareCallback 回调函数
     */
    public void shareDevice(Context context, int platform, int type, String content, String imageUrl, ShareCallback shareCallback);
    /**
     * Takes the same arguments as shareDevice plus one more string, the title.
     */
    public void shareDeviceWithExtra(Context context, int platform, int type, String content, String imageUrl, String title, ShareCallback shareCallback);
}
