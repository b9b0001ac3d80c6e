/*
 * Exposes device and channel operations to other modules by adapting the business layer's channel
 * provider interface onto DeviceManager. init must run first, because it stores the DeviceManager
 * singleton in channelService, the one piece of state the forwarding methods share. The
 * asynchronous methods build a BackgroundTask around the caller's Handler or ResultCallback. Their
 * doWork makes one or two DeviceManager calls and posts what comes back as message 1, with
 * primitive results boxed into obj. The methods declared to throw BusinessException skip the task:
 * they call DeviceManager on the caller's thread and return or propagate its result.
 */
package com.mm.android.devicemanagermodule.device;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.async.BackgroundTask;
import com.android.business.async.ResultCallback;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.FriendInfo;
import com.android.business.model.ItemResult;
import com.android.business.model.UpgradeInfo;
import com.android.business.model.CloudStrategy;
import com.android.business.model.ConfigItem;
import com.android.business.model.DeviceChannels;
import com.android.business.model.DeviceConfig;
import com.android.business.model.DeviceInfo;
import com.android.business.model.NotifyOptions;
import com.android.business.model.OrderHistoryInfo;
import com.android.business.model.PageInfo;
import com.android.business.model.PtzCommand;
import com.android.business.model.ReminderSetting;
import com.android.business.model.RepeatSchedule;
import com.android.business.model.Resolution;
import com.android.business.model.StringPair;
import com.android.business.model.StrategyInfo;
import com.android.business.model.WeekSchedule;
import com.android.business.schedule.DaySchedule;
import com.mm.android.mobilecommon.utils.Base64Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * ARouter exposes this provider under this path, and lookups must use the exact string. Every
 * method but checkChannelTime forwards to DeviceManager. Most methods wrap the call in a
 * BackgroundTask whose doWork posts the result as message 1, with the result as obj when there is
 * one.
 */
@Route(path = "/DeviceManagerModule/provider/ChannelProvider")
public class ChannelProvider implements com.android.business.provider.ChannelProvider {
    /**
     * Assigned only in init, to DeviceManager.getInstance(), and null until then. A direct method
     * such as isChannelReady called before init throws NullPointerException, and a task's doWork
     * would dereference the same null.
     */
    private DeviceManager channelService;

    /**
     * Routes through the four-argument overload. deviceId becomes that method's accountId,
     * channelName becomes its deviceSN, and channelIDs is null. For (5, "Door", cb) the task calls
     * setRecordState("Door", 5, null) and posts the boolean it returns.
     */
    @Override
    public void setDeviceChannelName(long deviceId, String channelName, ResultCallback callback) {
        setDeviceChannelInfo(deviceId, channelName, null, callback);
    }

    /**
     * The argument order changes on the way down: setRecordState takes the serial first and the
     * account id second. The boolean is autoboxed, so a handler reads it as (Boolean) msg.obj.
     */
    @Override
    public void setDeviceChannelInfo(long accountId, String deviceSN, String channelIDs, ResultCallback callback) {
        new BackgroundTask(callback){

            @Override
            public void doWork() throws BusinessException {
                boolean result = channelService.setRecordState(deviceSN, accountId, channelIDs);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * The StrategyInfo list from getDeviceGroups is posted as returned, with no copying, sorting
     * or filtering here.
     */
    @Override
    public void loadChannels(ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                List<StrategyInfo> strategyInfos = channelService.getDeviceGroups();
                callback.obtainMessage(1, strategyInfos).sendToTarget();
            }
        };
    }

    /**
     * The type argument is never read; only option reaches clearStorage. The callback is a plain
     * Handler, so any handler that understands message 1 can receive the ConfigItem.
     */
    @Override
    public void setChannelOption(String option, int type, Handler callback) {
        new BackgroundTask(callback){

            @Override
            public void doWork() throws BusinessException {
                ConfigItem item = channelService.clearStorage(option);
                callback.obtainMessage(1, item).sendToTarget();
            }
        };
    }

    /**
     * All four inputs go to startPlayback in the order they arrive, and its StringPair is posted
     * as obj.
     */
    @Override
    public void setChannelSchedule(String deviceId, long startTime, int timeType, String mask, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                StringPair stringPair = channelService.startPlayback(deviceId, startTime, timeType, mask);
                callback.obtainMessage(1, stringPair).sendToTarget();
            }
        };
    }

    /**
     * beginTime is handed to setPublicLive unchanged, with no conversion or range check in this
     * method.
     */
    @Override
    public void queryChannelTime(String deviceId, long beginTime, Handler callback) {
        new BackgroundTask(callback){

            @Override
            public void doWork() throws BusinessException {
                ConfigItem item = channelService.setPublicLive(deviceId, beginTime);
                callback.obtainMessage(1, item).sendToTarget();
            }
        };
    }

    /**
     * Posts through the task's getHandler() rather than through callback, as most siblings do. If
     * getHandler() returns null, the ItemResult from startDownload is dropped and no message is
     * sent.
     */
    @Override
    public void setChannelTiming(String id, long startTime, String path, int timeType, ResultCallback callback) {
        new BackgroundTask(callback){

            @Override
            public void doWork() throws BusinessException {
                ItemResult result = channelService.startDownload(id, startTime, path, timeType);
                Handler handler = getHandler();
                if(handler != null){
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * Read counterpart to syncChannelTime: getPublicLive's ConfigItem for the device is posted as
     * obj.
     */
    @Override
    public void getChannelDetail(String deviceId, Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                ConfigItem item = channelService.getPublicLive(deviceId);
                callback.obtainMessage(1, item).sendToTarget();
            }
        };
    }

    @Override
    public void refreshChannel(String deviceId, ResultCallback callback) {
        new BackgroundTask(callback){

            @Override
            public void doWork() throws BusinessException {
                // valueOf matches by constant name, so every RecoverState constant recoverSdCard
                // can return needs an InitResult constant spelled the same way. Otherwise valueOf
                // throws IllegalArgumentException inside doWork, and message 1 is never sent.
                ChannelInfo2.RecoverState channelState = channelService.recoverSdCard(deviceId);
                // The SD screen reads the outcome as an InitResult, the same states under another name.
                callback.obtainMessage(1, ChannelInfo2.InitResult.valueOf(channelState.name())).sendToTarget();
            }
        };
    }

    /**
     * This method and the next two run synchronously on the caller's thread and take no callback.
     * Success is a normal return, and a failure reaches the caller only as the BusinessException
     * thrown by DeviceManager.
     */
    @Override
    public void applyChannelConfig(String deviceId, ChannelInfo2.CsStatus csStatus) throws BusinessException {
        channelService.setWorkState(deviceId, csStatus);
    }

    @Override
    public void applyChannelSettings(String deviceId, ChannelInfo2.CsType csType) throws BusinessException {
        channelService.setPowerMode(deviceId, csType);
    }

    @Override
    public void applyChannelParams(String deviceId, ChannelInfo2.SdcardState sdcardState) throws BusinessException {
        channelService.setSdcardState(deviceId, sdcardState);
    }

    /**
     * detail is passed through as given. No validation or mapping of the SensibilityLevel happens
     * here, and lockChannel reads the level back.
     */
    @Override
    public void setChannelMode(String deviceId, ChannelInfo2.SensibilityLevel detail, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // Message 1 carries setMotionDetectSensitivity's Boolean result.
                boolean result = channelService.setMotionDetectSensitivity(deviceId, detail);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * Sends one PtzCommand per call, and the Boolean from controlPtz arrives as message 1.
     * Repeated calls each build a separate task.
     */
    @Override
    public void updateChannelMode(String id, PtzCommand cmd, Handler callback) {
        new BackgroundTask(callback){
            @Override
            public void doWork() throws BusinessException {
                boolean result = channelService.controlPtz(id, cmd);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * The Resolution is passed straight to panoLocationToPtz, and its Boolean result is posted.
     */
    @Override
    public void updateChannelRule(String id, Resolution resolution, Handler callback) {
        new BackgroundTask(callback){
            @Override
            public void doWork() throws BusinessException {
                boolean result = channelService.panoLocationToPtz(id, resolution);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * nowTime comes from the caller rather than the clock, so the caller decides which timestamp
     * updatePublicLive records along with data.
     */
    @Override
    public void syncChannelTime(String id, String data, long nowTime, Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                ConfigItem item = channelService.updatePublicLive(id, data, nowTime);
                callback.obtainMessage(1, item).sendToTarget();
            }
        };
    }

    /**
     * A null or empty password becomes "" and skips encoding, so null and "" reach startPanoScan
     * identically. Any other value is converted with String.getBytes(), which uses the platform
     * default charset, and then encoded by Base64Utils.encode.
     */
    @Override
    public void queryChannelStatus(String id, String password, Handler callback) {
        new BackgroundTask(callback){
            @Override
            public void doWork() throws BusinessException {
                boolean result = channelService.startPanoScan(id, TextUtils.isEmpty(password) ? "" : Base64Utils.encode(password.getBytes()));
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * Renames first, then reads the device back with getDevice and posts that ChannelInfo2. If
     * getDevice returns null, nothing is posted, so the caller gets no message 1 even though
     * setDeviceName returned normally.
     */
    @Override
    public void setChannelValue(String deviceSn, String newName, ResultCallback callback) {
        new BackgroundTask(callback){

            @Override
            public void doWork() throws BusinessException {
                channelService.setDeviceName(deviceSn, newName);
                ChannelInfo2 channelInfo = channelService.getDevice(deviceSn);
                if(channelInfo != null){
                    callback.obtainMessage(1, channelInfo).sendToTarget();
                }
            }
        };
    }

    /**
     * musicId is the ability key handed to setAbilityEnabled. setChannelActive makes the same call
     * with a fixed key and returns its result synchronously instead.
     */
    @Override
    public void setChannelEnabled(String deviceId, String musicId, boolean isEnable, ResultCallback callback) {
        new BackgroundTask(callback){
            @Override
            public void doWork() throws BusinessException {
                boolean result = channelService.setAbilityEnabled(deviceId, musicId, isEnable);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * Once setAuthUsers returns without throwing, sends message 1 with no obj. Handlers therefore
     * see msg.obj as null, and startChannel reads the users back.
     */
    @Override
    public void setChannelStreams(String id, List<FriendInfo> items, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                channelService.setAuthUsers(id, items);
                callback.sendEmptyMessage(1);
            }
        };
    }

    /**
     * Follows the same empty message 1 pattern as setChannelStreams. getChannelList reads the
     * reverse flag back as a Boolean.
     */
    @Override
    public void switchChannel(String id, boolean enabled, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                channelService.setImageReverse(id, enabled);
                callback.sendEmptyMessage(1);
            }
        };
    }

    /**
     * Follows the same write-then-read order as setChannelValue: setPicture receives the raw
     * bytes, then getDevice runs, and only a non-null ChannelInfo2 is posted.
     */
    @Override
    public void sendChannelData(String id, byte[] data, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                channelService.setPicture(id, data);
                ChannelInfo2 channelInfo = channelService.getDevice(id);
                if (channelInfo != null) {
                    callback.obtainMessage(1, channelInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public boolean checkChannelTime(String deviceSN, String type, long seconds) {
        // Opens plan seconds (a strategy id) on channel index type of the device with serial
        // deviceSN. DeviceManager knows a channel only by its uuid, so this asks the business
        // layer itself. A refusal reads as false.
        try {
            // seconds, the last parameter here, goes first to updateRecord, followed by deviceSN
            // and type. The fourth argument is always null from this method.
            return BusinessProviderHolder.getInstance().updateRecord(seconds, deviceSN, type, null);
        } catch (BusinessException e) {
            // Only BusinessException is caught. Runtime exceptions from updateRecord, or a null
            // from getInstance(), still propagate to the caller.
            return false;
        }
    }

    /**
     * Takes no device argument and returns hasAbnormalDevice's answer as is. Nothing is cached, so
     * each call asks DeviceManager again.
     */
    @Override
    public boolean isChannelReady() throws BusinessException {
        return channelService.hasAbnormalDevice();
    }

    @Override
    public boolean isChannelOnline(String deviceSN) throws BusinessException {
        return channelService.isConnected(deviceSN);
    }

    /**
     * Writes the DeviceConfig list with setCruisePoints and returns its boolean.
     * getChannelPermissions reads the same points back with getCruisePoints.
     */
    @Override
    public boolean checkChannelPermissions(String deviceId, List<DeviceConfig> ruleGroup) throws BusinessException {
        return channelService.setCruisePoints(deviceId, ruleGroup);
    }

    /**
     * name() yields the enum constant's identifier, so the ability key sent is the string
     * "regularCruise", and active is passed as the enable flag. This is the setChannelEnabled call
     * with the key fixed, run synchronously.
     */
    @Override
    public boolean setChannelActive(String deviceId, boolean active) throws BusinessException {
        return channelService.setAbilityEnabled(deviceId, DeviceInfo.AiFeature.regularCruise.name(), active);
    }

    @Override
    public List<DeviceConfig> getChannelPermissions(final String deviceId) throws BusinessException {
        return channelService.getCruisePoints(deviceId);
    }

    /**
     * Like setChannelTiming, posts through getHandler() behind a null check. The CloudStrategy
     * list from getDeviceList is discarded when no handler is available.
     */
    @Override
    public void clearChannels(final ResultCallback callback) {
        new BackgroundTask(callback){

            @Override
            public void doWork() throws BusinessException {
                List<CloudStrategy> cloudStrategies = channelService.getDeviceList();
                Handler handler = getHandler();
                if(handler != null){
                    handler.obtainMessage(1, cloudStrategies).sendToTarget();
                }
            }
        };
    }

    /**
     * The Boolean from stopPanoScan is posted. queryChannelStatus starts the scan, and
     * getChannelStream reports its progress.
     */
    @Override
    public void getChannelStatus(String deviceId, Handler callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean stopped = channelService.stopPanoScan(deviceId);
                callback.obtainMessage(1, stopped).sendToTarget();
            }
        };
    }

    @Override
    public void deleteChannel(String id, ResultCallback callback) {
        new BackgroundTask(callback){
            @Override
            public void doWork() throws BusinessException {
                // The cast requires getShareInfos to return an ArrayList. Any other List
                // implementation fails here with ClassCastException.
                ArrayList<NotifyOptions> notifyOptions = (ArrayList<NotifyOptions>) channelService.getShareInfos(id);
                callback.obtainMessage(1, notifyOptions).sendToTarget();
            }
        };
    }

    /**
     * apKey is the ability name that isAbilityEnabled checks; it is the read side of
     * setChannelEnabled's key.
     */
    @Override
    public void queryChannelInfo(String id, String apKey, Handler callback) {
        new BackgroundTask(callback){
            @Override
            public void doWork() throws BusinessException {
                boolean result = channelService.isAbilityEnabled(id, apKey);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * channelTag is the second lookup key for getRecordById, and the matching UpgradeInfo is
     * posted as obj.
     */
    @Override
    public void setChannelTag(String id, String channelTag, final ResultCallback callback) {
        new BackgroundTask(callback){
            @Override
            public void doWork() throws BusinessException {
                UpgradeInfo record = channelService.getRecordById(id, channelTag);
                callback.obtainMessage(1, record).sendToTarget();
            }
        };
    }

    /**
     * Writes the reminder list with setRemindPlan and posts its Boolean. previewChannel reads the
     * plan back, and toggleChannel switches reminders on or off.
     */
    @Override
    public void bindChannelAps(String id, List<ReminderSetting> settings, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = channelService.setRemindPlan(id, settings);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * Flips the reminder switch with setRemindEnabled without touching the plan stored by
     * bindChannelAps.
     */
    @Override
    public void toggleChannel(String id, boolean enable, ResultCallback callback) {
        new BackgroundTask(callback){

            @Override
            public void doWork() throws BusinessException {
                boolean result = channelService.setRemindEnabled(id, enable);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * Posts a String in obj, the URL returned by getPanoPictureUrl.
     */
    @Override
    public void getChannelSnapshot(String id, Handler callback) {
        new BackgroundTask(callback){

            @Override
            public void doWork() throws BusinessException {
                String pictureUrl = channelService.getPanoPictureUrl(id);
                callback.obtainMessage(1, pictureUrl).sendToTarget();
            }
        };
    }

    /**
     * The DeviceChannels from getAuthUsers is posted as obj; setChannelStreams is the matching
     * write.
     */
    @Override
    public void startChannel(String id, ResultCallback callback) {
        new BackgroundTask(callback){
            @Override
            public void doWork() throws BusinessException {
                DeviceChannels deviceChannels = channelService.getAuthUsers(id);
                callback.obtainMessage(1, deviceChannels).sendToTarget();
            }
        };
    }

    /**
     * password reaches setMotionDetectWindow as given, with no Base64 step, unlike
     * queryChannelStatus.
     */
    @Override
    public void setChannelPassword(String id, String password, ResultCallback callback) {
        new BackgroundTask(callback){
            @Override
            public void doWork() throws BusinessException {
                boolean result = channelService.setMotionDetectWindow(id, password);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * The plan written here is read back by closeChannelPreview through getMotionDetectPlan.
     */
    @Override
    public void bindChannelUsers(String id, List<DaySchedule> daySchedule, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // The schedule list is passed through unchanged. Whether an empty list is accepted
                // is left to setMotionDetectPlan.
                boolean result = channelService.setMotionDetectPlan(id, daySchedule);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * The visible flag goes to setHeaderDetect, and its Boolean reply is posted.
     */
    @Override
    public void setChannelVisible(String id, boolean visible, ResultCallback callback) {
        new BackgroundTask(callback){
            @Override
            public void doWork() throws BusinessException {
                boolean result = channelService.setHeaderDetect(id, visible);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * The int progress is autoboxed to Integer in obj, so a handler must cast it to Integer, not
     * Long.
     */
    @Override
    public void getChannelStream(String id, Handler callback) {
        new BackgroundTask(callback){

            @Override
            public void doWork() throws BusinessException {
                int progress = channelService.getPanoScanProgress(id);
                callback.obtainMessage(1, progress).sendToTarget();
            }
        };
    }

    /**
     * label narrows getRecordHistory's lookup, and the resulting OrderHistoryInfo list is posted
     * as returned.
     */
    @Override
    public void setChannelLabel(String id, String label, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                List<OrderHistoryInfo> historyInfo = channelService.getRecordHistory(id, label);
                callback.obtainMessage(1, historyInfo).sendToTarget();
            }
        };
    }

    /**
     * Posts the full UpgradeInfo list from getRecords. pauseChannel and resumeChannel fetch single
     * entries.
     */
    @Override
    public void stopChannel(String id, ResultCallback callback) {
        new BackgroundTask(callback){

            @Override
            public void doWork() throws BusinessException {
                List<UpgradeInfo> availableRecords = channelService.getRecords(id);
                callback.obtainMessage(1, availableRecords).sendToTarget();
            }
        };
    }

    /**
     * The boolean returned here is always false and is set before the task reports anything. The
     * device's answer from enableMotionDetect arrives later as message 1 with a Boolean obj, and
     * unmuteChannel reads the enabled state back.
     */
    @Override
    public boolean isChannelLocked(final String id, final boolean enabled, ResultCallback callback) {
        new BackgroundTask(callback){
            @Override
            public void doWork() throws BusinessException {
                boolean result = channelService.enableMotionDetect(id, enabled);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
        return false;
    }

    /**
     * The Boolean from getImageReverse is posted; switchChannel is the matching write.
     */
    @Override
    public void getChannelList(String id, Handler callback) {
        new BackgroundTask(callback){

            @Override
            public void doWork() throws BusinessException {
                boolean result = channelService.getImageReverse(id);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * getLatestRecord's UpgradeInfo is posted. resumeChannel is the same shape with
     * getEarliestRecord.
     */
    @Override
    public void pauseChannel(String id, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                UpgradeInfo availableRecord = channelService.getLatestRecord(id);
                callback.obtainMessage(1, availableRecord).sendToTarget();
            }
        };
    }

    /**
     * The mirror of pauseChannel at the other end of the record list.
     */
    @Override
    public void resumeChannel(String id, ResultCallback callback) {
        new BackgroundTask(callback){

            @Override
            public void doWork() throws BusinessException {
                UpgradeInfo availableRecord = channelService.getEarliestRecord(id);
                callback.obtainMessage(1, availableRecord).sendToTarget();
            }
        };
    }

    /**
     * The Boolean from stopRecord is posted, and muteChannel asks isRecording for the current
     * state.
     */
    @Override
    public void recordChannel(String id, ResultCallback callback) {
        new BackgroundTask(callback){

            @Override
            public void doWork() throws BusinessException {
                boolean result = channelService.stopRecord(id);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * Posts the List of RepeatSchedule returned by getRecordPlan, not a single pair object.
     */
    @Override
    public void stopRecording(String id, ResultCallback callback) {
        new BackgroundTask(callback){

            @Override
            public void doWork() throws BusinessException {
                List<RepeatSchedule> pair = channelService.getRecordPlan(id);
                callback.obtainMessage(1, pair).sendToTarget();
            }
        };
    }

    /**
     * The WeekSchedule list from getAlarmConfigs is posted as obj.
     */
    @Override
    public void snapChannel(String id, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                List<WeekSchedule> weekSchedules = channelService.getAlarmConfigs(id);
                callback.obtainMessage(1, weekSchedules).sendToTarget();
            }
        };
    }

    @Override
    public void previewChannel(String id, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                List<ReminderSetting> reminderSettings = channelService.getRemindPlan(id);
                callback.obtainMessage(1, reminderSettings).sendToTarget();
            }
        };
    }

    /**
     * Read counterpart of bindChannelUsers: the DaySchedule list comes from getMotionDetectPlan.
     */
    @Override
    public void closeChannelPreview(String id, ResultCallback callback) {
        new BackgroundTask(callback) {

            @Override
            public void doWork() throws BusinessException {
                List<DaySchedule> daySchedules = channelService.getMotionDetectPlan(id);
                callback.obtainMessage(1, daySchedules).sendToTarget();
            }
        };
    }

    /**
     * Posts the SensibilityLevel that setChannelMode writes.
     */
    @Override
    public void lockChannel(String id, ResultCallback callback) {
        new BackgroundTask(callback) {

            @Override
            public void doWork() throws BusinessException {
                ChannelInfo2.SensibilityLevel detail = channelService.getMotionDetectSensitivity(id);
                callback.obtainMessage(1, detail).sendToTarget();
            }
        };
    }

    /**
     * getStorageInfo's PageInfo is posted as obj.
     */
    @Override
    public void unlockChannel(String id, ResultCallback callback) {
        new BackgroundTask(callback) {

            @Override
            public void doWork() throws BusinessException {
                PageInfo pageInfo = channelService.getStorageInfo(id);
                callback.obtainMessage(1, pageInfo).sendToTarget();
            }
        };
    }

    @Override
    public void muteChannel(String id, ResultCallback callback) {
        new BackgroundTask(callback) {

            @Override
            public void doWork() throws BusinessException {
                boolean result = channelService.isRecording(id);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    @Override
    public void unmuteChannel(String id, ResultCallback callback) {
        new BackgroundTask(callback){
            @Override
            public void doWork() throws BusinessException {
                boolean result = channelService.isMotionDetectEnabled(id);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * The Boolean from isCloudEnabled is posted.
     */
    @Override
    public void enableChannelAudio(String id, ResultCallback callback) {
        new BackgroundTask(callback){
            @Override
            public void doWork() throws BusinessException {
                boolean result = channelService.isCloudEnabled(id);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * The long is autoboxed to Long, so casting msg.obj to Integer throws ClassCastException in
     * the handler.
     */
    @Override
    public void disableChannelAudio(String id, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                long time = channelService.getNextRecordDayTime(id);
                callback.obtainMessage(1, time).sendToTarget();
            }
        };
    }

    /**
     * Posts through getHandler() behind a null check, like clearChannels, and the OrderStatus is
     * dropped when it returns null.
     */
    @Override
    public void rebootChannel(String id, ResultCallback callback) {
        new BackgroundTask(callback){

            @Override
            public void doWork() throws BusinessException {
                DeviceInfo.OrderStatus orderStatus = channelService.getDeviceState(id);
                Handler handler = getHandler();
                if(handler != null){
                    handler.obtainMessage(1, orderStatus).sendToTarget();
                }
            }
        };
    }

    /**
     * The getHandler() pattern again: the timestamp is boxed to Long and posted only when a
     * handler exists.
     */
    @Override
    public void syncChannel(String id, ResultCallback callback) {
        new BackgroundTask(callback){

            @Override
            public void doWork() throws BusinessException {
                long dateTimestamp = channelService.getNextSnapshotDayTime(id);
                Handler handler = getHandler();
                if(handler != null){
                    handler.obtainMessage(1, dateTimestamp).sendToTarget();
                }
            }
        };
    }

    /**
     * The Context argument is not read. The only setup is fetching the DeviceManager singleton
     * into channelService, which the forwarding methods dereference.
     */
    @Override
    public void init(Context application) {
        channelService = DeviceManager.getInstance();
    }
}
