package com.android.business.manager;

import com.android.business.async.ResultCallback;
import com.android.business.base.BaseHandler;
import com.android.business.base.BaseRunnable;
import com.android.business.device.ChannelModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.ShareInfo;
import com.android.business.exception.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.provider.ChannelCacheProvider;
import com.android.business.provider.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel screens' entry to the business layer: channels come from the channel cache, the
 * device of a channel and the channel settings from the channel module. The asynchronous calls
 * answer on the caller's handler with what 1 and the result in obj, or what 2 with the error code
 * in arg1.
 */
public class ChannelManager {
    private static volatile ChannelManager instance;

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    private static ChannelCacheProvider cache() {
        return ProviderManager.getChannelCacheProvider();
    }

    private static BusinessException toBusinessException(com.android.business.i.BusinessException e) {
        BusinessException be = new BusinessException(e.code, e.message);
        be.expandCode = e.subcode;
        return be;
    }

    /** The channels of the device with this uuid (a device's uuid is its serial number). */
    public ArrayList<ChannelInfo2> getChannelList(String deviceUuid) throws BusinessException {
        try {
            return cache().getChannelsByDevice(deviceUuid);
        } catch (com.android.business.i.BusinessException e) {
            throw toBusinessException(e);
        }
    }

    public ArrayList<ChannelInfo2> getChannelListByDeviceUuid(String deviceUuid) throws BusinessException {
        return getChannelList(deviceUuid);
    }

    public ArrayList<ChannelInfo2> getChannelListBySnCode(String snCode) throws BusinessException {
        return getChannelList(snCode);
    }

    public ArrayList<ChannelInfo2> getChannels(String snCode) throws BusinessException {
        return getChannelList(snCode);
    }

    public ArrayList<ChannelInfo2> getChannelsByDevice(String snCode) throws BusinessException {
        return getChannelList(snCode);
    }

    public ChannelInfo2 getChannelInfo(String channelUuid) throws BusinessException {
        try {
            return cache().findChannel(channelUuid);
        } catch (com.android.business.i.BusinessException e) {
            throw toBusinessException(e);
        }
    }

    public ChannelInfo2 getChannelByUuid(String channelUuid) throws BusinessException {
        return getChannelInfo(channelUuid);
    }

    public ChannelInfo2 getChannel(String channelUuid) throws BusinessException {
        return getChannelInfo(channelUuid);
    }

    /** The channel with this id on the device with this id. */
    public ChannelInfo2 getChannel(String deviceId, String channelId) throws BusinessException {
        try {
            return cache().getChannelById(deviceId, channelId);
        } catch (com.android.business.i.BusinessException e) {
            throw toBusinessException(e);
        }
    }

    /** The channel with this index on the device with this uuid. */
    public ChannelInfo2 getChannelByNum(String deviceUuid, int index) throws BusinessException {
        try {
            return cache().getChannelByIndex(deviceUuid, index);
        } catch (com.android.business.i.BusinessException e) {
            throw toBusinessException(e);
        }
    }

    /** The device the channel belongs to. */
    public DeviceInfo getDeviceByChannel(String channelUuid) throws BusinessException {
        return ChannelModuleProxy.getInstance().getDevicByChnlID(channelUuid);
    }

    public DeviceInfo getDeviceByChannelUuid(String channelUuid) throws BusinessException {
        return getDeviceByChannel(channelUuid);
    }

    public DeviceInfo getDeviceInfo(String channelUuid) throws BusinessException {
        return getDeviceByChannel(channelUuid);
    }

    /** obj is the renamed channel's DeviceInfo or nothing; see ChannelModuleProxy.AsynSetName. */
    public void renameChannel(String channelUuid, String name, BaseHandler handler) {
        ChannelModuleProxy.getInstance().AsynSetName(channelUuid, name, handler);
    }

    /** Renames the channel with this index (as text) on the device with this serial number. */
    public void renameChannel(final String snCode, final String index, final String name, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                ChannelInfo channel = ChannelModuleProxy.getInstance().getChannelByIndex(snCode, Integer.parseInt(index));
                if (channel == null) {
                    throw new BusinessException(9);
                }
                ChannelModuleProxy.getInstance().AsynSetName(channel.getUuid(), name, handler);
            }
        };
    }

    public void deleteChannel(String channelUuid, ResultCallback callback) {
        ProviderManager.getChannelProvider().deleteChannel(channelUuid, callback);
    }

    /** Formats the channel's SD card; obj is the FormatSdcardResult. */
    public void initSdCard(String channelUuid, BaseHandler handler) {
        ChannelModuleProxy.getInstance().AsynRecoverSdcard(channelUuid, handler);
    }

    /** obj is Boolean: whether the picture is turned over. */
    public void querySurfaceState(String channelUuid, BaseHandler handler) {
        ChannelModuleProxy.getInstance().AsynGetOverturnState(channelUuid, handler);
    }

    public void setSurfaceState(String channelUuid, boolean overturn, BaseHandler handler) {
        ChannelModuleProxy.getInstance().AsynSetOverturnState(channelUuid, overturn, handler);
    }

    /** Uploads data (a JPEG picture) as the channel's cover. */
    public void setChannelCover(String channelUuid, byte[] data, BaseHandler handler) {
        ChannelModuleProxy.getInstance().AsynSetBackgroudImg(channelUuid, data, handler);
    }

    /** Shares the channel with the given users (and their rights); see ChannelModuleProxy.AsynSetShareDevice. */
    public void shareChannel(String channelUuid, List<ShareInfo> shares, BaseHandler handler) {
        ChannelModuleProxy.getInstance().AsynSetShareDevice(channelUuid, shares, handler);
    }

    /** obj is the channel's public live share. */
    public void queryShareInfo(String channelUuid, BaseHandler handler) {
        ChannelModuleProxy.getInstance().asynGetPublicLive(channelUuid, handler);
    }
}
