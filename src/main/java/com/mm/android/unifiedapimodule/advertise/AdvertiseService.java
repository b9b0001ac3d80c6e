package com.mm.android.unifiedapimodule.advertise;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseService;

/**
 * Both calls return void, so the advertising result comes back only through the Handler.
 */
public interface AdvertiseService extends BaseService {
    /**
     * 请求广告
     * @param type 广告类型
     * @param isNeedChange 是否更换
     * @param mHandler callback
     */
    void requestAdvertise(long advertisementId, boolean isNeedChange, Handler mHandler);

    /**
     * 查询首页列表广告
     * @param mHandler callback
     */
    void loadHomeListAdvert(Handler mHandler);
}
