/*
 * Defines a scene for one device channel: the device and channel, the device type, the scene mode
 * and the state to apply. It extends SceneInfo to use its SceneMode and SceneState enums. Each
 * field is plain storage behind a getter and setter.
 */
package com.android.business.entity;

public class SceneDefInfo extends SceneInfo {
    private String deviceId;        //定义场景的设备id
    private String channelId;       //定义场景的通道id
    private DeviceInfo.DeviceType deviceType;   //定义场景的设备类型
    /**
     * mode and sceneState stay null until set; no default mode is chosen here.
     */
    private SceneMode mode;    //定义场景的模式
    private SceneState sceneState; //定义场景的状态

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceInfo.DeviceType getDeviceType() {
        return deviceType;
    }

    public SceneMode getMode() {
        return mode;
    }

    public SceneState getSceneState() {
        return sceneState;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(DeviceInfo.DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setMode(SceneMode mode) {
        this.mode = mode;
    }

    public void setSceneState(SceneState sceneState) {
        this.sceneState = sceneState;
    }
}
