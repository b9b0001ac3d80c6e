/*
 * Manages the cloud storage strategies of a device channel for the TransferApi interface. Each
 * method calls the SaaS provider, or for one case the ProviderManager channel provider, inside a
 * BusinessRunnable and posts the result to the caller's Handler as what=1. The constructor fills
 * strategyNames once with the values of the Storage and wonderful modes, and both list queries
 * send that same list. No method catches exceptions, so a CommonException leaves execute() for
 * BusinessRunnable.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.provider.ProviderManager;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.StorageInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.transfer.TransferApi;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/apiModule/provider/StrategyProvider")
public class StrategyProvider implements TransferApi {

    /**
     * Mode names sent with each strategy list query. The list is built in the constructor and
     * shared by getPurchasedStrategies and getStorageStrategies, and nothing here changes it
     * afterwards.
     */
    private List<String> strategyNames;

    public StrategyProvider() {
        strategyNames = new ArrayList<String>();
        strategyNames.add(StorageInfo.StorageMode.Storage.getValue());
        strategyNames.add(StorageInfo.StorageMode.wonderful.getValue());
    }

    @Override
    public void release() {

    }

    @Override
    public void openFreeStrategy(String deviceSerial, String channelSeries, long playLinkID, StorageInfo.StorageMode mode, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                boolean uploadSucceed;
                // The Storage mode is handled by a channel time check on the channel provider.
                // Every other mode, such as wonderful, goes to the SaaS free-strategy call.
                if (mode == StorageInfo.StorageMode.Storage) {
                    uploadSucceed = ProviderManager.getChannelProvider().checkChannelTime(deviceSerial, channelSeries, playLinkID);
                } else {
                    uploadSucceed = ProviderFactory.getSaasProvider().obtainDevFreeCloudStrategy(deviceSerial, channelSeries, playLinkID, mode, 5000);
                }
                if (handler != null) {
                    // Both branches give a boolean, which is posted boxed as what=1 even when it
                    // is false.
                    handler.obtainMessage(1, Boolean.valueOf(uploadSucceed)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void getPurchasedStrategies(String deviceSerial, String channelSeries, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                List<StorageInfo> storageInfos = ProviderFactory.getSaasProvider().getDevCloudStrategyList(deviceSerial, channelSeries, strategyNames, 5000);
                if (handler != null) {
                    handler.obtainMessage(1, storageInfos).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setStorageStrategyEnabled(String deviceSerial, String channelSeries, boolean turnOnWonderful, StorageInfo.StorageMode mode, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // turnOnWonderful and mode are sent together as given, and the boolean result is
                // posted boxed.
                boolean uploadSucceed = ProviderFactory.getSaasProvider().setDevCloudStrategyEnable(deviceSerial, channelSeries, turnOnWonderful, mode, 5000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(uploadSucceed)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void getStorageStrategies(String deviceSerial, String channelSeries, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // This runs the same strategy query as getPurchasedStrategies and posts the current
                // strategies as what=1.
                List<StorageInfo> storageInfos = ProviderFactory.getSaasProvider().getDevCloudStrategyList(deviceSerial, channelSeries, strategyNames, 5000);
                if (handler != null) {
                    handler.obtainMessage(1, storageInfos).sendToTarget();
                }
            }
        };
    }

    @Override
    public void init(Context context) {

    }
}
