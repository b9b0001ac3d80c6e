package com.android.business.manager;

import com.android.business.entity.ChannelPanoPTZInfo;
import com.android.business.entity.PtzPosition;
import android.os.Handler;
import android.os.Message;

import com.android.business.async.ResultCallback;
import com.android.business.callback.ArrayListener;
import com.android.business.entity.AlarmPeriod;
import com.android.business.entity.AlarmPlan;
import com.android.business.entity.RecordPeriod;
import com.android.business.model.RepeatSchedule;
import com.android.business.model.ReminderSetting;
import com.android.business.model.WeekSchedule;
import com.android.business.base.BaseHandler;
import com.android.business.base.BaseRunnable;
import com.android.business.device.ChannelModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.ShareInfo;
import com.android.business.exception.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.FriendInfo;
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

    /**
     * Turns the channel's PTZ camera to a point of its panorama picture (x and y in the picture's
     * own pixels); obj is Boolean.
     */
    public void moveToPosition(String channelUuid, PtzPosition position, BaseHandler handler) {
        ChannelPanoPTZInfo info = new ChannelPanoPTZInfo();
        info.setPanoX((int) position.getX());
        info.setPanoY((int) position.getY());
        ChannelModuleProxy.getInstance().AsynPanoLocationToPtz(channelUuid, info, handler);
    }

    public void setSurfaceState(String channelUuid, boolean overturn, BaseHandler handler) {
        ChannelModuleProxy.getInstance().AsynSetOverturnState(channelUuid, overturn, handler);
    }

    /** Uploads data (a JPEG picture) as the channel's cover. */
    public void setChannelCover(String channelUuid, byte[] data, BaseHandler handler) {
        ChannelModuleProxy.getInstance().AsynSetBackgroudImg(channelUuid, data, handler);
    }

    /**
     * Shares the channel with the given users, each with its rights mask and operation, through
     * the channel provider's share list (which carries every right of the mask).
     */
    public void shareChannel(String channelUuid, List<ShareInfo> shares, ResultCallback callback) {
        List<FriendInfo> users = new ArrayList<FriendInfo>();
        for (ShareInfo share : shares) {
            FriendInfo user = new FriendInfo();
            user.setUserName(share.getFriendId());
            user.setShareFunction(share.getPower());
            user.setShareTime(share.getTime());
            if (share.getOperation() == ShareInfo.OperationType.add) {
                user.setAction(FriendInfo.FriendAction.add);
            } else if (share.getOperation() == ShareInfo.OperationType.modify) {
                user.setAction(FriendInfo.FriendAction.update);
            } else {
                user.setAction(FriendInfo.FriendAction.delete);
            }
            users.add(user);
        }
        ProviderManager.getChannelProvider().setChannelStreams(channelUuid, users, callback);
    }

    /** obj is the channel's public live share. */
    public void queryShareInfo(String channelUuid, BaseHandler handler) {
        ChannelModuleProxy.getInstance().asynGetPublicLive(channelUuid, handler);
    }

    /** Opens the channel's public live share until expireTime (seconds); obj is the PublicLiveInfo. */
    public void openLiveShare(String channelUuid, long expireTime, BaseHandler handler) {
        ChannelModuleProxy.getInstance().asynSetPublicLive(channelUuid, (int) expireTime, handler);
    }

    /** Moves the end (seconds) of the share with this token; obj is the PublicLiveInfo. */
    public void modifyLiveShare(String channelUuid, String token, long expireTime, BaseHandler handler) {
        ChannelModuleProxy.getInstance().asynUpdatePublicLive(channelUuid, token, (int) expireTime, handler);
    }

    /** Ends the channel's public live share; obj is the PublicLiveInfo. */
    public void closeLiveShare(String channelUuid, BaseHandler handler) {
        ChannelModuleProxy.getInstance().asynClosePublicLive(channelUuid, 0, handler);
    }

    /** obj is the channel's remind plans (AlarmPlan list). */
    public void queryAlarmPlans(String channelUuid, final Handler handler) {
        ProviderManager.getChannelProvider().previewChannel(channelUuid, new ResultCallback() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    handler.obtainMessage(1, ApManager.toAlarmPlans((List<ReminderSetting>) msg.obj)).sendToTarget();
                } else {
                    handler.sendMessage(Message.obtain(msg));
                }
            }
        });
    }

    /** Saves the channel's remind plans; obj is Boolean: whether the server took them. */
    public void saveAlarmPlans(String channelUuid, List<AlarmPlan> plans, ResultCallback callback) {
        ProviderManager.getChannelProvider().bindChannelAps(channelUuid, ApManager.toReminderSettings(plans), callback);
    }

    /** The channel's record plan periods. */
    public void queryRecordPeriods(String channelUuid, final ArrayListener<RecordPeriod> listener) {
        ProviderManager.getChannelProvider().stopRecording(channelUuid, new ResultCallback() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what != 1) {
                    listener.onError(new BusinessException(msg.arg1));
                    return;
                }
                ArrayList<RecordPeriod> periods = new ArrayList<RecordPeriod>();
                for (RepeatSchedule schedule : (List<RepeatSchedule>) msg.obj) {
                    RecordPeriod period = new RecordPeriod();
                    period.setBeginTime(schedule.getBeginTime());
                    period.setEndTime(schedule.getEndTime());
                    period.setWeekDays(schedule.getWeekDays());
                    periods.add(period);
                }
                listener.onSuccess(periods);
            }
        });
    }

    /** The channel's alarm (defence) plan periods. */
    public void queryAlarmPeriods(String channelUuid, final ArrayListener<AlarmPeriod> listener) {
        ProviderManager.getChannelProvider().snapChannel(channelUuid, new ResultCallback() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what != 1) {
                    listener.onError(new BusinessException(msg.arg1));
                    return;
                }
                ArrayList<AlarmPeriod> periods = new ArrayList<AlarmPeriod>();
                for (WeekSchedule schedule : (List<WeekSchedule>) msg.obj) {
                    // WeekSchedule's getters read begin h:m:s as getStartHour, getStartMinute,
                    // getEndHour and end h:m:s as getEndMinute, getDuration, getPriority.
                    AlarmPeriod period = new AlarmPeriod();
                    period.setBeginHour(schedule.getStartHour());
                    period.setBeginMinute(schedule.getStartMinute());
                    period.setBeginSecond(schedule.getEndHour());
                    period.setEndHour(schedule.getEndMinute());
                    period.setEndMinute(schedule.getDuration());
                    period.setEndSecond(schedule.getPriority());
                    period.setWeekDays(schedule.getWeekDays());
                    periods.add(period);
                }
                listener.onSuccess(periods);
            }
        });
    }

    /** obj is Integer: how many users the channel is shared with. */
    public void queryShareState(String channelUuid, final Handler handler) {
        ChannelModuleProxy.getInstance().AsynGetShareUserList(channelUuid, new BaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    List<?> users = (List<?>) msg.obj;
                    handler.obtainMessage(1, Integer.valueOf(users == null ? 0 : users.size())).sendToTarget();
                } else {
                    handler.sendMessage(Message.obtain(msg));
                }
            }
        });
    }

    /** Asks for the trial cloud storage offer of the channel (the default storage strategy); obj is the offer. */
    public void applyTrial(String channelUuid, ResultCallback callback) {
        ProviderManager.getChannelProvider().resumeChannel(channelUuid, callback);
    }
}
