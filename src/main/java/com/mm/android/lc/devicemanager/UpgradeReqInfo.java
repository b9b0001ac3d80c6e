package com.mm.android.lc.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One upgrade asked of DeviceUpgradeService. A device is named by uuid, deviceUuid or (for an
 * access point) deviceId; the firmware by url or filePath, or by neither when the latest one is to
 * be fetched. upgrade 0 only follows an upgrade already running.
 */
public class UpgradeReqInfo implements Parcelable {
    public String uuid;
    public String url;
    public int upgrade = 1;
    public String deviceUuid;
    public String filePath;
    public int updateInBack;
    public int state;
    public String deviceId;
    public int deviceType;
    public int confirmed;

    public UpgradeReqInfo() {
    }

    private UpgradeReqInfo(Parcel in) {
        uuid = in.readString();
        url = in.readString();
        upgrade = in.readInt();
        deviceUuid = in.readString();
        filePath = in.readString();
        updateInBack = in.readInt();
        state = in.readInt();
        deviceId = in.readString();
        deviceType = in.readInt();
        confirmed = in.readInt();
    }

    /** The device's id, whichever field named it. */
    String targetId() {
        if (uuid != null) {
            return uuid;
        }
        return deviceUuid != null ? deviceUuid : deviceId;
    }

    /** Where the firmware is, or null when the latest is to be fetched. */
    String firmware() {
        return url != null ? url : filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uuid);
        out.writeString(url);
        out.writeInt(upgrade);
        out.writeString(deviceUuid);
        out.writeString(filePath);
        out.writeInt(updateInBack);
        out.writeInt(state);
        out.writeString(deviceId);
        out.writeInt(deviceType);
        out.writeInt(confirmed);
    }

    public static final Creator<UpgradeReqInfo> CREATOR = new Creator<UpgradeReqInfo>() {
        @Override
        public UpgradeReqInfo createFromParcel(Parcel in) {
            return new UpgradeReqInfo(in);
        }

        @Override
        public UpgradeReqInfo[] newArray(int size) {
            return new UpgradeReqInfo[size];
        }
    };
}
