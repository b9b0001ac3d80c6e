package com.mm.android.unifiedapimodule.device;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.IdentifiedItem;

import java.util.ArrayList;

/**
 * Calls that take a Handler return void, so results come back only through it. setDeviceAlias and
 * bindDevice take no Handler, so the caller gets no result from them. Channels here are addressed
 * by deviceKey plus an int loopId (updateDeviceChannel, renameDeviceChannel,
 * setDeviceChannelCredentials), not by the String channelKey or channelId used in ChannelService.
 * isDeviceValid takes a DeviceInfo2, not T. isDeviceLoaded is the only method that declares
 * CommonException; the synchronous getters getDeviceSerial and getDeviceNameById declare none.
 */
public interface DeviceService<T extends DeviceInfo2> extends BaseService {

    /**
     * 查询设备列表
     * @param mHandler handler
     */
    void loadDeviceList(Handler mHandler);

    /**
     * 查询设备通道
     * @param deviceId deviceULI
     * @param requestType 请求类型
     * @param mHandler handler
     */
    void loadDeviceChannels(String deviceId,int requestType, Handler mHandler);

    /**
     * 更新获取设备指定通道
     * @param deviceKey deviceKey
     * @param loopId 通道号
     * @param userInfo 用户信息
     * @param mHandler handler
     */
    void updateDeviceChannel(String deviceKey, int loopId, IdentifiedItem userInfo, Handler mHandler);

    /** 修改通道名字
     * @param deviceKey deviceKey
     * @param loopId 通道号
     * @param name 名字
     * @param mHandler callback
     */
    void renameDeviceChannel(String deviceKey, int loopId, String name, Handler mHandler);

    /**
     * 设置通道账号密码
     * @param deviceKey deviceKey
     * @param loopId loopId
     * @param chreUsername 账号
     * @param channelPwd 密码
     * @param mHandler callback
     */
    void setDeviceChannelCredentials(String deviceKey, int loopId, String chreUsername, String channelPwd, Handler mHandler);

    /**
     *  设置设备通道顺序
     * @param deviceId deviceId
     * @param step step
     * @param arrayList devices
     * @param mHandler callback
     */
    void setDeviceChannelsOrder(String deviceId, int step, ArrayList<String> arrayList, Handler mHandler);


    /**
     * 查询设备
     * @param devName devName
     * @param mHandler callback
     */
    void loadDevice(String devName, Handler mHandler);

    /**
     * 设置设备名
     * @param id deviceID
     * @param mName 设备名
     */
    void setDeviceAlias(String id, String mName);

    /**
     * 通用设置参数
     * @param deviceKey deviceKey
     * @param command 命令
     * @param mHandler callback
     */
    void setDeviceConfig(String deviceKey, String command, Handler mHandler);

    /**
     * 设置设备参数
     * @param deviceKey deviceKey
     * @param command 命令
     * @param value 内容
     * @param mHandler callback
     */
    void setDeviceConfigValue(String deviceKey, String command, String value, Handler mHandler);


    /**
     * 设置设备布撤防
     * @param deviceKey deviceKey
     * @param bParam 开关
     * @param mHandler callback
     */
    void setDeviceEnabled(String deviceKey, boolean bParam, Handler mHandler);

    /**
     * 是否可操作
     * @param userInfo 用户信息
     */
    boolean isDeviceValid(DeviceInfo2 userInfo);

    /**
     * 获取序列号
     * @param universalId id
     */
    String getDeviceSerial(String universalId);

    /**
     * 设备绑定
     */
    void bindDevice(String universalII, String id);

    /**
     * 删除设备
     * @param universalII id
     * @param id id
     * @param mHandler Handler
     */
    void unbindDevice(String universalII, String id, Handler mHandler);

    /**
     * 布撤防
     * @param deviceId 设备ID
     * @param isSetDefense 是否设防
     */
    void setDeviceNotify(String deviceId, boolean isSetDefense, Handler handler);

    /**
     *  修改设备密码
     * @param deviceId id
     * @param password pass
     * @param mHandler handler
     */
    void modifyDevicePassword(String deviceId, String password, Handler mHandler);

    /**
     * 查询设备是否存在
     *
     * @throws CommonException
     */
    boolean isDeviceLoaded() throws CommonException;

    /**
     * 获取本地设备名称
     *
     * @param deviceId id
     */
    String getDeviceNameById(String deviceId);

}
