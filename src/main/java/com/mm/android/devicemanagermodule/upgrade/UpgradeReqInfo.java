package com.mm.android.devicemanagermodule.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One firmware upgrade request, handed to DeviceUpgradeService in its bind intent
 * ("upgradeReqList") and carried out by UpgradeStateManager.
 */
public class UpgradeReqInfo implements Parcelable {

    /** Uuid of the device (or alarm peripheral) to upgrade. */
    public String uuid;

    /** Upgrade package URL; empty lets a device upgrade look the URL up first. */
    public String url;

    /** 1 starts the upgrade, 0 only follows one already running. */
    public int upgrade;

    /** 0 upgrades a device, anything else an alarm peripheral. */
    public int deviceType;

    public UpgradeReqInfo() {
    }

    protected UpgradeReqInfo(Parcel in) {
        uuid = in.readString();
        url = in.readString();
        upgrade = in.readInt();
        deviceType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(url);
        dest.writeInt(upgrade);
        dest.writeInt(deviceType);
    }

    @Override
    public int describeContents() {
        return 0;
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
