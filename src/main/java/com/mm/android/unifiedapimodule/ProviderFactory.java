/*
 * Looks up cross-module service implementations through ARouter. Each static getter builds one
 * fixed route path, calls navigation() and casts the returned object to the interface the getter
 * declares. The class keeps no state and needs no call order, but ARouter must have been
 * initialised before any getter runs. Every call asks ARouter again instead of holding the
 * provider here. A provider is found only when some module registers that exact path, and the
 * first path segment is the ARouter group it is looked up in.
 */
package com.mm.android.unifiedapimodule;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.unifiedapimodule.account.LoginApi;
import com.mm.android.unifiedapimodule.account.UserAccountApi;
import com.mm.android.unifiedapimodule.advertise.AdvertiseService;
import com.mm.android.unifiedapimodule.channel.ChannelCacheService;
import com.mm.android.unifiedapimodule.channel.ChannelService;
import com.mm.android.unifiedapimodule.common.AppService;
import com.mm.android.unifiedapimodule.common.CloudRecordDownloadService;
import com.mm.android.unifiedapimodule.common.DecodeService;
import com.mm.android.unifiedapimodule.common.FuncControlService;
import com.mm.android.unifiedapimodule.common.P2PService;
import com.mm.android.unifiedapimodule.common.UserService;
import com.mm.android.unifiedapimodule.device.DeviceCacheService;
import com.mm.android.unifiedapimodule.device.DeviceService;
import com.mm.android.unifiedapimodule.prompt.PromptCallback;
import com.mm.android.unifiedapimodule.message.MessageManager;
import com.mm.android.unifiedapimodule.message.MessageNotifier;
import com.mm.android.unifiedapimodule.cloud.CloudFileManager;
import com.mm.android.unifiedapimodule.playback.PlaybackControl;
import com.mm.android.unifiedapimodule.favorite.FavoriteCallback;
import com.mm.android.unifiedapimodule.favorite.FavoriteManager;
import com.mm.android.unifiedapimodule.device2.DeviceManager;
import com.mm.android.unifiedapimodule.share.ShareApi;
import com.mm.android.unifiedapimodule.transfer.TransferApi;

/**
 * Has only static getters and no fields, so callers never need an instance and every getter can be
 * called from any module that depends on this one.
 */
public class ProviderFactory {

    public static P2PService getP2PProvider() {
        // navigation() returns a plain Object. If the provider registered at this path does not
        // implement P2PService, the cast throws ClassCastException here, at the lookup, rather
        // than later at the use site.
        return (P2PService) ARouter.getInstance().build("/apiModule/provider/P2PProvider").navigation();
    }

    public static ShareApi getShareProvider() {
        return (ShareApi) ARouter.getInstance().build("/apiModule/provider/ShareProvider").navigation();
    }

    public static ChannelService getChannelProvider() {
        return (ChannelService) ARouter.getInstance().build("/apiModule/provider/ChannelProvider").navigation();
    }

    public static ChannelCacheService<DeviceState> getChannelCacheProvider() {
        // This cast is unchecked because generics are erased, so only the raw ChannelCacheService
        // type is checked at runtime. If the provider's element type is not DeviceState, the error
        // appears later, where a returned channel is used as a DeviceState.
        return (ChannelCacheService<DeviceState>) ARouter.getInstance().build("/apiModule/provider/ChannelCacheProvider").navigation();
    }

    public static DeviceService getDeviceProvider() {
        return (DeviceService) ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    }

    public static DeviceCacheService<DeviceInfo2> getDeviceCacheProvider() {
        // This is the same unchecked cast as the channel cache: the DeviceInfo2 element type is
        // not checked until a returned device is used.
        return (DeviceCacheService<DeviceInfo2>) ARouter.getInstance().build("/apiModule/provider/DeviceCacheProvider").navigation();
    }

    public static AppService getAppProvider() {
        return (AppService) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static FuncControlService getFuncControlProvider() {
        return (FuncControlService) ARouter.getInstance().build("/commonModule/provider/FuncControlProvider").navigation();
    }

    public static UserService getUserProvider() {
        return (UserService) ARouter.getInstance().build("/commonModule/provider/UserProvider").navigation();
    }

    public static PromptCallback getStatisticsProvider() {
        // The route string decides which object comes back, not the method name: this getter
        // resolves the StatisticsProvider path and hands the result back as a PromptCallback.
        return (PromptCallback) ARouter.getInstance().build("/apiModule/provider/StatisticsProvider").navigation();
    }

    public static DeviceManager getSaasProvider() {
        // This path is in the SaasModule group, so the lookup depends on that group being
        // registered, not on the apiModule group that most getters here use.
        return (DeviceManager) ARouter.getInstance().build("/SaasModule/provider/SaasProvider").navigation();
    }

    public static UserAccountApi getAccountProvider() {
        return (UserAccountApi) ARouter.getInstance().build("/UserModule/provider/AccountProvider").navigation();
    }

    public static LoginApi getAccountCustomProvider() {
        return (LoginApi) ARouter.getInstance().build("/apiModule/provider/AccountCustomProvider").navigation();
    }

    public static MessageManager getMessageProvider() {
        return (MessageManager) ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    public static MessageNotifier getPushConfigProvider() {
        return (MessageNotifier) ARouter.getInstance().build("/MessageModule/provider/PushConfigProvider").navigation();
    }

    public static CloudFileManager getReportProvider() {
        return (CloudFileManager) ARouter.getInstance().build("/apiModule/provider/ReportProvider").navigation();
    }

    public static TransferApi getStrategyProvider() {
        return (TransferApi) ARouter.getInstance().build("/apiModule/provider/StrategyProvider").navigation();
    }

    public static DecodeService getDecodeProvider() {
        // Both play-related getters use the playModule group, so they resolve only when the routes
        // under that group are registered.
        return (DecodeService)ARouter.getInstance().build("/playModule/provider/DecodeProvider").navigation();
    }

    public static CloudRecordDownloadService getCloudRecordDownloadProvider() {
        return (CloudRecordDownloadService)ARouter.getInstance().build("/playModule/provider/CloudRecordDownloadProvider").navigation();
    }

    public static FavoriteCallback getRecordProvider() {
        return (FavoriteCallback)ARouter.getInstance().build("/apiModule/provider/RecordProvider").navigation();
    }

    public static FavoriteManager getDownloadDbProvider() {
        return (FavoriteManager)ARouter.getInstance().build("/apiModule/provider/DownloadDbProvider").navigation();
    }

    public static AdvertiseService getAdvertiseProvider() {
        return (AdvertiseService)ARouter.getInstance().build("/apiModule/provider/AdvertiseProvider").navigation();
    }

    public static PlaybackControl getOrderProvider() {
        // The OrderProvider route is returned as a PlaybackControl, and callers get whatever the
        // provider at that path implements through that interface.
        return (PlaybackControl)ARouter.getInstance().build("/apiModule/provider/OrderProvider").navigation();
    }
}
