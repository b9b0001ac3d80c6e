/*
 * Forwards the share requests of the ShareApi interface to ShareUtil.share with no state or
 * threading of its own. The two methods differ only in whether a title is passed.
 */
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
     * Delegates to ShareUtil.share; the extra variant below also passes title.
     */
    @Override
    public void shareDevice(Context contex, int platform, int type, String content, String imageUrl, ShareCallback callback) {
        // All arguments, including callback, pass through without checks, so ShareUtil decides how
        // platform and type are read.
        ShareUtil.share(contex, platform, type, content, imageUrl, callback);
    }

    @Override
    public void shareDeviceWithExtra(Context contex, int platform, int type, String content, String imageUrl, String title, ShareCallback callback) {
        // Same as shareDevice, plus the title argument.
        ShareUtil.share(contex, platform, type, content, imageUrl, title, callback);
    }

    @Override
    public void init(Context context) {

    }
}
