/*
 * Translates business-layer models into the common entities used by the UI layer: channel info
 * into DeviceState, device info into DeviceInfo2, and user profiles into DeviceSummary. Each
 * method returns null for null input and otherwise builds a fresh object field by field. Enum
 * fields are matched constant by constant, and a null source enum gets a fixed default. Extras
 * tables are copied entry by entry into the target's own table, not shared by reference.
 * toDeviceEntity also calls DeviceTypeParser to work out a device type from the model string.
 */
package com.mm.android.lcbridgemodule.helper;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.UserProfile;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.DeviceSummary;

import java.util.Hashtable;

public class EntityConverter {
    /**
     * Returns null when channelInfo is null; otherwise every state enum is filled in, falling back
     * to NoneOpen, None, Nocard, Offline and Owner when the source value is null.
     */
    public static DeviceState toChannelState(ChannelInfo2 channelInfo) {
        DeviceState channelState = null;
        if (null != channelInfo) {
            channelState = new DeviceState();

            if (null == channelInfo.getOpenState()) {
                channelState.setOpenState(DeviceState.OpenState.NoneOpen);
            } else {
                // There is no default case, so a source constant not listed here leaves openState
                // as DeviceState sets it on construction; the other switches below work the same
                // way.
                switch (channelInfo.getOpenState()) {
                    case NoneOpen:
                        channelState.setOpenState(DeviceState.OpenState.NoneOpen);
                        break;
                    case Fail:
                        channelState.setOpenState(DeviceState.OpenState.Fail);
                        break;
                    case Stop:
                        channelState.setOpenState(DeviceState.OpenState.Stop);
                        break;
                    case Useing:
                        channelState.setOpenState(DeviceState.OpenState.Useing);
                        break;
                }
            }

            if (null == channelInfo.getAccessMode()) {
                channelState.setAccessMode(DeviceState.AccessMode.None);
            } else {
                switch (channelInfo.getAccessMode()) {
                    case None:
                        channelState.setAccessMode(DeviceState.AccessMode.None);
                        break;
                    case Normal:
                        channelState.setAccessMode(DeviceState.AccessMode.Normal);
                        break;
                    case Reverse:
                        channelState.setAccessMode(DeviceState.AccessMode.Reverse);
                        break;
                }
            }

            if (null == channelInfo.getInitState()) {
                channelState.setInitState(DeviceState.InitState.Nocard);
            } else {
                switch (channelInfo.getInitState()) {
                    case Nocard:
                        channelState.setInitState(DeviceState.InitState.Nocard);
                        break;
                    case Initing:
                        channelState.setInitState(DeviceState.InitState.Initing);
                        break;
                    case Nor:
                        channelState.setInitState(DeviceState.InitState.Nor);
                        break;
                    case Exception:
                        channelState.setInitState(DeviceState.InitState.Exception);
                        break;
                }
            }

            if (null == channelInfo.getOnlineState()) {
                channelState.setOnlineState(DeviceState.OnlineState.Offline);
            } else {
                switch (channelInfo.getOnlineState()) {
                    case Offline:
                        channelState.setOnlineState(DeviceState.OnlineState.Offline);
                        break;
                    case Upgrade:
                        channelState.setOnlineState(DeviceState.OnlineState.Upgrade);
                        break;
                    case Online:
                        channelState.setOnlineState(DeviceState.OnlineState.Online);
                        break;
                }
            }

            if (null == channelInfo.getShareType()) {
                channelState.setShareType(DeviceState.ShareType.Owner);
            } else {
                switch (channelInfo.getShareType()) {
                    case Owner:
                        channelState.setShareType(DeviceState.ShareType.Owner);
                        break;
                    case Shared:
                        channelState.setShareType(DeviceState.ShareType.Shared);
                        break;
                    // Both is folded into Authoritied, so after conversion a Both channel looks
                    // the same as an Authoritied one.
                    case Both:
                        channelState.setShareType(DeviceState.ShareType.Authoritied);
                        break;
                    case Authoritied:
                        channelState.setShareType(DeviceState.ShareType.Authoritied);
                        break;
                }
            }
            channelState.setSequence(channelInfo.getSequence());
            channelState.setSerialNumber(channelInfo.getSerialNumber());
            channelState.setChannelNum(channelInfo.getChannelNum());
            channelState.setIp(channelInfo.getIp());
            channelState.setMac(channelInfo.getMac());
            channelState.setFunctions(channelInfo.getFunctions());
            channelState.setPort(channelInfo.getPort());
            channelState.setEnabled(channelInfo.isEnabled());
            channelState.setLastTime(channelInfo.getLastTime());
            channelState.setFirmware(channelInfo.getFirmware());
            // The uuid field of the state gets the channel's name, not a separate id.
            channelState.setUuid(channelInfo.getName());
            channelState.setVersion(channelInfo.getVersion());

            // Copies entries into the target's own Hashtable so later edits to either side do not
            // touch the other; a null source empties the target.
            if(channelInfo.getExtras() != null) {
                Hashtable<String, Object> src = channelState.getExtras();
                Hashtable<String, Object> inputs = channelInfo.getExtras();
                // The equality check skips the clear-and-copy when the new table already holds the
                // same entries, such as when both are empty.
                if (!inputs.equals(src)) {
                    src.clear();
                    // putAll from another Hashtable cannot hit a null key or value, because the
                    // source Hashtable can never hold one.
                    src.putAll(inputs);
                }
            } else {
                channelState.getExtras().clear();
            }
        }
        return channelState;
    }

    /**
     * Returns null when deviceInfo is null; otherwise copies the plain fields, parses a type from
     * the model string, and maps category, share state and online state from the source enums.
     */
    public static DeviceInfo2 toDeviceEntity(DeviceInfo deviceInfo) {
        DeviceInfo2 deviceEntity = null;
        if (null != deviceInfo) {
            deviceEntity = new DeviceInfo2();

            deviceEntity.setSerialNumber(deviceInfo.getSerialNumber());
            deviceEntity.setFirmware(deviceInfo.getFirmware());
            // Device type comes from the model string, for example "IPC-TC15" gives IPC_TC3, while
            // category below comes from the source's own device-type enum; the two are worked out
            // apart and can disagree.
            deviceEntity.setDeviceType(DeviceTypeParser.parseDeviceType(deviceInfo.getDeviceModel()));
            deviceEntity.setDeviceModel(deviceInfo.getDeviceModel());
            deviceEntity.setIp(deviceInfo.getIp());
            deviceEntity.setShared(deviceInfo.isShared());
            deviceEntity.setEnabled(deviceInfo.isEnabled());
            deviceEntity.setFunctions(deviceInfo.getFunctions());
            deviceEntity.setPort(deviceInfo.getPort());
            deviceEntity.setAlias(deviceInfo.getAlias());
            deviceEntity.setModel(deviceInfo.getModel());
            deviceEntity.setIpAddress(deviceInfo.getIpAddress());
            deviceEntity.setLocation(deviceInfo.getLocation());
            deviceEntity.setChannelType(deviceInfo.getChannelType());
            deviceEntity.setOnline(deviceInfo.getOnline());
            deviceEntity.setMac(deviceInfo.getMac());
            deviceEntity.setGateway(deviceInfo.getGateway());
            deviceEntity.setSsid(deviceInfo.getSsid());
            // The entity uuid is taken from the source's base name.
            deviceEntity.setUuid(deviceInfo.getBaseName());
            // The device list stores the 1/2/4 share state as the type code.
            deviceEntity.setState(deviceInfo.getTypeCode());


            // A null source type gives UNKNOWN category, the same result as the UNKNOWN constant.
            if (null == deviceInfo.getDeviceType()) {
                deviceEntity.setCategory(DeviceInfo2.DeviceCategory.UNKNOWN);
            } else {
                switch (deviceInfo.getDeviceType()) {
                    case NVR:
                        deviceEntity.setCategory(DeviceInfo2.DeviceCategory.NVR);
                        break;
                    case IPC:
                        deviceEntity.setCategory(DeviceInfo2.DeviceCategory.IPC);
                        break;
                    case DVR:
                        deviceEntity.setCategory(DeviceInfo2.DeviceCategory.DVR);
                        break;
                    case SD:
                        deviceEntity.setCategory(DeviceInfo2.DeviceCategory.SD);
                        break;
                    case ARC:
                        deviceEntity.setCategory(DeviceInfo2.DeviceCategory.ARC);
                        break;
                    case IHG:
                        deviceEntity.setCategory(DeviceInfo2.DeviceCategory.IHG);
                        break;
                    case HCVR:
                        deviceEntity.setCategory(DeviceInfo2.DeviceCategory.HCVR);
                        break;
                    case UNKNOWN:
                        deviceEntity.setCategory(DeviceInfo2.DeviceCategory.UNKNOWN);
                        break;
                }
            }

            // Share state is taken from the source lock state, constant by constant; a null lock
            // state gives Unknown.
            if (null == deviceInfo.getLockState()) {
                deviceEntity.setShareState(DeviceInfo2.ShareState.Unknown);
            } else {
                switch (deviceInfo.getLockState()) {
                    case Open:
                        deviceEntity.setShareState(DeviceInfo2.ShareState.Open);
                        break;
                    case Close:
                        deviceEntity.setShareState(DeviceInfo2.ShareState.Close);
                        break;
                    case Unknown:
                        deviceEntity.setShareState(DeviceInfo2.ShareState.Unknown);
                        break;
                }
            }
            // A null source online state is treated as Offline, the same default toChannelState
            // uses.
            if (null == deviceInfo.getOnlineState()) {
                deviceEntity.setOnlineState(DeviceInfo2.DeviceOnlineState.Offline);
            } else {
                switch (deviceInfo.getOnlineState()) {
                    case Offline:
                        deviceEntity.setOnlineState(DeviceInfo2.DeviceOnlineState.Offline);
                        break;
                    case Upgrade:
                        deviceEntity.setOnlineState(DeviceInfo2.DeviceOnlineState.Upgrade);
                        break;
                    case Online:
                        deviceEntity.setOnlineState(DeviceInfo2.DeviceOnlineState.Online);
                        break;
                }
            }

            // Same copy rule as for channel extras: new entries replace the target's contents, and
            // a null source empties the target.
            if(deviceInfo.getExtras() != null) {
                Hashtable<String, Object> src = deviceEntity.getExtras();
                Hashtable<String, Object> inputs = deviceInfo.getExtras();
                if (!inputs.equals(src)) {
                    src.clear();
                    src.putAll(inputs);
                }
            } else {
                deviceEntity.getExtras().clear();
            }
        }
        return deviceEntity;
    }

    /**
     * Copies six profile fields into a summary one by one; a null profile gives null.
     */
    public static DeviceSummary toDeviceSummary(UserProfile userProfile) {
        DeviceSummary deviceSummary = null;
        if (null != userProfile) {
            deviceSummary = new DeviceSummary();
            deviceSummary.setId(userProfile.getId());
            deviceSummary.setSerial(userProfile.getSerial());
            deviceSummary.setName(userProfile.getName());
            deviceSummary.setModel(userProfile.getModel());
            deviceSummary.setType(userProfile.getType());
            deviceSummary.setLocation(userProfile.getLocation());
        }
        return deviceSummary;
    }
}
