/*
 * Reports a device upgrade: error code, progress, restart time, phase and version. upgradeDescribe
 * says which phase is active, and status is a separate string that can be read here.
 */
package com.android.business.entity;

/**
 * 升级信息实体
 */
public class UpgradeInfo extends  DataInfo {

    private int errorCode;       //错误码
    /**
     * progress is kept as the int supplied; no bound such as 0 to 100 is enforced here.
     */
    private int progress;        //进度条
    private long restartTime;    //重启时间
    private UpgradeDescribe upgradeDescribe;    //升级描述
    private String version;

    public UpgradeDescribe getUpgradeDescribe() {
        return upgradeDescribe;
    }

    public void setUpgradeDescribe(UpgradeDescribe upgradeDescribe) {
        this.upgradeDescribe = upgradeDescribe;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getProgress() {
        return progress;
    }

    public long getRestartTime() {
        return restartTime;
    }

    public String getVersion() {
        return version;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRestartTime(long restartTime) {
        this.restartTime = restartTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Phase of the upgrade: file download, upgrade, or idle. The field is null until
     * setUpgradeDescribe is called.
     */
    public enum UpgradeDescribe {
        FileDownload,
        Upgrade,
        Idle,
    }

    private String status;

    public String getStatus() {
        return status;
    }
}
