package com.mm.android.unifiedapimodule.transfer;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseApi;
import com.mm.android.mobilecommon.entity.StorageInfo;

/**
 * Cloud storage strategies of a device channel. Every method returns nothing, so each result or
 * failure can only be read from the messages sent to the given Handler.
 */
public interface TransferApi extends BaseApi {

    /**
     * 开通免费云存储套餐
     * @param sn 设备SN
     * @param channelId 通道号
     * @param strategyId 套餐
     * @param storageMode 存储模式
     * @param handler 回调
     */
    void openFreeStrategy(String sn, String channelId, long strategyId, StorageInfo.StorageMode storageMode, Handler handler);

    /**
     * 已购买的云存储套餐
     * @param handler 回调
     */
    void getPurchasedStrategies(String sn, String channelId, Handler handler);

    /**
     * 开启或关闭云存储套餐
     * @param sn  设备SN
     * @param handler 回调
     */
    void setStorageStrategyEnabled(String sn, String channelId, boolean enabled, StorageInfo.StorageMode storageMode, Handler handler);

    /**
     * 查询云存储套餐
     */
    void getStorageStrategies(String sn, String channelId, Handler handler);

}
