package com.mm.android.unifiedapimodule.playback;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseView;

/**
 * Orders of paid services. All three operations take a Handler and return void.
 */
public interface PlaybackControl extends BaseView {
    /**
     * Argument order is long, String, int, then Handler.
     */
    void createOrder(long productId, String type, int num, final Handler handler);

    void queryOrderResult(String orderId, String type, final Handler handler);

    /**
     * Binds the paid order to the device channel named by its uuid.
     */
    void prepareOrder(String orderId, String channelUuid, String productType, final Handler handler);
}
