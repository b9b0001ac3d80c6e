/*
 * Declares the channel operations that ProviderManager.getChannelProvider resolves at
 * /DeviceManagerModule/provider/ChannelProvider. Methods come in three calling styles: those
 * taking a ResultCallback report completion there, those taking an android.os.Handler deliver
 * results through that Handler, and the rest return directly and, where declared, throw
 * BusinessException. A caller must match each call to its style, for example reading
 * getChannelSnapshot's result through the Handler but isChannelReady's from its return value.
 */
package com.android.business.provider;

import android.os.Handler;

import com.android.business.async.ResultCallback;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceConfig;
import com.android.business.model.FriendInfo;
import com.android.business.model.PtzCommand;
import com.android.business.model.ReminderSetting;
import com.android.business.model.Resolution;
import com.android.business.schedule.DaySchedule;

import java.util.List;

public interface ChannelProvider extends BaseProvider {
    void setChannelLabel(String key, String label, ResultCallback callback);

    void deleteChannel(String key, ResultCallback callback);

    void stopChannel(String key, ResultCallback callback);

    void toggleChannel(String key, boolean state, ResultCallback callback);

    boolean isChannelReady() throws BusinessException;

    void pauseChannel(String key, ResultCallback callback);

    void bindChannelUsers(String key, List<DaySchedule> schedules, ResultCallback callback);

    void bindChannelAps(String key, List<ReminderSetting> settings, ResultCallback callback);

    /**
     * Returns nothing, so the snapshot result can arrive only through the supplied Handler.
     */
    void getChannelSnapshot(String key, Handler handler);

    void queryChannelInfo(String key1, String key2, Handler handler);

    /**
     * Takes two string keys with a long and an int; setChannelTiming declares the same kinds of
     * arguments in a different order, so argument order must be checked per method.
     */
    void setChannelSchedule(String key1, long data, int type, String key2, ResultCallback callback);

    void queryChannelTime(String key, long data, Handler handler);

    void setChannelPassword(String key1, String key2, ResultCallback callback);

    void startChannel(String key, ResultCallback callback);

    void setChannelVisible(String key, boolean visible, ResultCallback callback);

    void setChannelOption(String key, int data, Handler handler);

    void getChannelStream(String key, Handler handler);

    void getChannelList(String key, Handler handler);

    void setDeviceChannelName(long data, String name, ResultCallback callback);

    void setDeviceChannelInfo(long data, String key1, String key2, ResultCallback callback);

    void setChannelTag(String key1, String key2, ResultCallback callback);

    void setChannelValue(String key1, String key2, ResultCallback callback);

    /**
     * Returns a boolean and also takes a ResultCallback, so callers have both a direct return
     * value and a callback to handle.
     */
    boolean isChannelLocked(String key, boolean flag, ResultCallback callback);

    void setChannelEnabled(String key1, String key2, boolean enabled, ResultCallback callback);

    void setChannelStreams(String key, List<FriendInfo> infos, ResultCallback callback);

    void switchChannel(String key, boolean state, ResultCallback callback);

    void loadChannels(ResultCallback callback);

    void resumeChannel(String key, ResultCallback callback);

    void setChannelTiming(String key, long data, String key1, int type, ResultCallback callback);

    void getChannelDetail(String key, Handler handler);

    void refreshChannel(String key, ResultCallback callback);

    /**
     * Takes a raw byte array as its payload, with the outcome reported through the callback.
     */
    void sendChannelData(String key, byte[] data, ResultCallback callback);

    /**
     * Neither throws BusinessException nor takes a callback, so its boolean return is the only
     * result.
     */
    boolean checkChannelTime(String key1, String key2, long data);

    /**
     * This and the other apply methods each take a nested ChannelInfo2 type (CsStatus, CsType,
     * SdcardState) and run synchronously, throwing BusinessException.
     */
    void applyChannelConfig(String key, ChannelInfo2.CsStatus status) throws BusinessException;

    boolean checkChannelPermissions(String key, List<DeviceConfig> configs) throws BusinessException;

    void applyChannelSettings(String key, ChannelInfo2.CsType type) throws BusinessException;

    void applyChannelParams(String key, ChannelInfo2.SdcardState state) throws BusinessException;

    void setChannelMode(String key, ChannelInfo2.SensibilityLevel mode, ResultCallback callback);

    /**
     * Returns a boolean directly and throws BusinessException rather than using a callback.
     */
    boolean setChannelActive(String key, boolean state) throws BusinessException;

    void recordChannel(String key, ResultCallback callback);

    /**
     * Passes a PtzCommand and delivers its result through the Handler rather than a
     * ResultCallback.
     */
    void updateChannelMode(String key, PtzCommand command, Handler handler);

    void stopRecording(String key, ResultCallback callback);

    /**
     * Returns the same DeviceConfig list type that checkChannelPermissions accepts.
     */
    List<DeviceConfig> getChannelPermissions(String key) throws BusinessException;

    void updateChannelRule(String key, Resolution resolution, Handler handler);

    /**
     * Takes only a callback and no key, so it is not tied to a single channel.
     */
    void clearChannels(ResultCallback callback);

    boolean isChannelOnline(String key) throws BusinessException;

    void snapChannel(String key, ResultCallback callback);

    void previewChannel(String key, ResultCallback callback);

    void getChannelStatus(String key, Handler handler);

    void closeChannelPreview(String key, ResultCallback callback);

    void syncChannelTime(String key1, String key2, long data, Handler handler);

    void lockChannel(String key, ResultCallback callback);

    void queryChannelStatus(String key1, String key2, Handler handler);

    void unlockChannel(String key, ResultCallback callback);

    void muteChannel(String key, ResultCallback callback);

    void unmuteChannel(String key, ResultCallback callback);

    void enableChannelAudio(String key, ResultCallback callback);

    void disableChannelAudio(String key, ResultCallback callback);

    void rebootChannel(String key, ResultCallback callback);

    void syncChannel(String key, ResultCallback callback);

}
