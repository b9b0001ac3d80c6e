package com.mm.android.unifiedapimodule.device;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.IdentifiedItem;

import java.util.ArrayList;

/**
 * Calls that take a Handler return void, so results come back only through it. setDeviceAlias and
 * bindDevice take no Handler, so the caller gets no result from them. Collection points are
 * addressed by device id plus an int channel (queryCollectionPoints, addCollectionPoint,
 * turnCollectionPoint, renameCollectionPoint, deleteCollectionPoints), not by the String channel
 * id used in ChannelService. isDeviceValid takes a DeviceInfo2, not T. getDevice and
 * isDeviceLoaded declare CommonException; the synchronous getters getDeviceCode and
 * getDeviceNameById declare none.
 */
public interface DeviceService<T extends DeviceInfo2> extends BaseService {

    /**
     * 精彩一天的设备
     */
    void getNiceDayDevices(Handler mHandler);

    /**
     * 收藏点
     */
    void queryCollectionPoints(String deviceId, int channelIndex, Handler mHandler);

    void addCollectionPoint(String deviceId, int channelIndex, IdentifiedItem point, Handler mHandler);

    void turnCollectionPoint(String deviceId, int channelIndex, String name, Handler mHandler);

    void renameCollectionPoint(String deviceId, int channelIndex, String oldName, String newName, Handler mHandler);

    void deleteCollectionPoints(String deviceId, int channelIndex, ArrayList<String> names, Handler mHandler);

    /**
     * 加载设备，结果为DeviceInfo2
     */
    void queryDevice(String deviceId, boolean invalidate, Handler mHandler);

    DeviceInfo2 getDevice(String deviceId) throws CommonException;

    void loadDevice(String deviceId, Handler mHandler);

    void setDeviceAlias(String id, String mName);

    void setDeviceConfig(String deviceKey, String command, Handler mHandler);

    /**
     * 校验设备的用户名密码
     */
    void updateAuth(String deviceId, String userName, String password, Handler mHandler);

    void closeAlarm(String deviceId, boolean enable, Handler mHandler);

    boolean isDeviceValid(DeviceInfo2 deviceInfo);

    String getDeviceCode(String deviceId);

    void bindDevice(String deviceId, String serial);

    void unbindDevice(String deviceId, String serial, Handler mHandler);

    void modifyDevicePassword(String deviceId, String password, Handler mHandler);

    boolean isDeviceLoaded() throws CommonException;

    String getDeviceNameById(String deviceId);

    /**
     * 云录像/报警图片的密码，未保存时为空
     */
    String getCloudPassword(String deviceId);

    void saveCloudPassword(String deviceId, String password);

    /**
     * 设备码流/设备录像的密码，未保存时为空
     */
    String getDevicePassword(String deviceId);

    void saveDevicePassword(String deviceId, String password);

    /**
     * The customized talkback id of the device with this MAC address (single-channel devices
     * talk through it); empty when there is none.
     */
    String getTalkbackId(String mac);
}
