package com.mm.android.lcbridgemodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.share.ShareUtil;
import com.mm.android.mobilecommon.share.ShareCallback;
import com.mm.android.unifiedapimodule.share.ShareApi;

@Route(path = "/apiModule/provider/ShareProvider")
public class ShareProvider implements ShareApi {

    @Override
    public void release() {

    }

    /**
     * Delegates to ShareUtil.share; the extra variant below also passes url.
     */
    @Override
    public void shareDevice(Context contex, int width, int height, String userName, String account, ShareCallback callback) {
        ShareUtil.share(contex, width, height, userName, account, callback);
    }

    @Override
    public void shareDeviceWithExtra(Context contex, int width, int height, String userName, String account, String url, ShareCallback callback) {
        // Same as shareDevice, plus the url argument.
        ShareUtil.share(contex, width, height, userName, account, url, callback);
    }

    @Override
    public void init(Context context) {

    }
}
