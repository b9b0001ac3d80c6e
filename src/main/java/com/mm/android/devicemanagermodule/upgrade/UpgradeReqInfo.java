package com.mm.android.devicemanagermodule.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One firmware upgrade request, handed to DeviceUpgradeService in its bind intent
 * ("upgradeReqList") and carried out by UpgradeStateManager.
 */
public class UpgradeReqInfo implements Parcelable {

    /** Uuid of the device (or alarm peripheral) to upgrade. */
    public String a;

    /** Upgrade package URL; empty lets a device upgrade look the URL up first. */
    public String b;

    /** 1 starts the upgrade, 0 only follows one already running. */
    public int c;

    /** 0 upgrades a device, anything else an alarm peripheral. */
    public int d;

    public UpgradeReqInfo() {
    }

    protected UpgradeReqInfo(Parcel in) {
        a = in.readString();
        b = in.readString();
        c = in.readInt();
        d = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(b);
        dest.writeInt(c);
        dest.writeInt(d);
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
