package com.mm.android.lcbridgemodule.helper;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.UserProfile;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.DeviceSummary;

import java.util.Hashtable;

/**
 * Static converters between business-layer models and the common entity types. A null source
 * always gives a null result.
 */
public class EntityConverter {
    public static DeviceState toChannelState(ChannelInfo2 channelInfo) {
        DeviceState deviceInfo = null;
        if (null != channelInfo) {
            deviceInfo = new DeviceState();

            // A null state on the source falls back to a fixed default and never stays unset:
            // NoneOpen here, None, Nocard, Offline and Owner below.
            if (null == channelInfo.getOpenState()) {
                deviceInfo.setOpenState(DeviceState.OpenState.NoneOpen);
            } else {
                switch (channelInfo.getOpenState()) {
                    case NoneOpen:
                        deviceInfo.setOpenState(DeviceState.OpenState.NoneOpen);
                        break;
                    case Fail:
                        deviceInfo.setOpenState(DeviceState.OpenState.Fail);
                        break;
                    case Stop:
                        deviceInfo.setOpenState(DeviceState.OpenState.Stop);
                        break;
                    case Useing:
                        deviceInfo.setOpenState(DeviceState.OpenState.Useing);
                        break;
                }
            }

            if (null == channelInfo.getAccessMode()) {
                deviceInfo.setAccessMode(DeviceState.AccessMode.None);
            } else {
                switch (channelInfo.getAccessMode()) {
                    case None:
                        deviceInfo.setAccessMode(DeviceState.AccessMode.None);
                        break;
                    case Normal:
                        deviceInfo.setAccessMode(DeviceState.AccessMode.Normal);
                        break;
                    case Reverse:
                        deviceInfo.setAccessMode(DeviceState.AccessMode.Reverse);
                        break;
                }
            }

            if (null == channelInfo.getInitState()) {
                deviceInfo.setInitState(DeviceState.InitState.Nocard);
            } else {
                switch (channelInfo.getInitState()) {
                    case Nocard:
                        deviceInfo.setInitState(DeviceState.InitState.Nocard);
                        break;
                    case Initing:
                        deviceInfo.setInitState(DeviceState.InitState.Initing);
                        break;
                    case Nor:
                        deviceInfo.setInitState(DeviceState.InitState.Nor);
                        break;
                    case Exception:
                        deviceInfo.setInitState(DeviceState.InitState.Exception);
                        break;
                }
            }

            if (null == channelInfo.getOnlineState()) {
                deviceInfo.setOnlineState(DeviceState.OnlineState.Offline);
            } else {
                switch (channelInfo.getOnlineState()) {
                    case Offline:
                        deviceInfo.setOnlineState(DeviceState.OnlineState.Offline);
                        break;
                    case Upgrade:
                        deviceInfo.setOnlineState(DeviceState.OnlineState.Upgrade);
                        break;
                    case Online:
                        deviceInfo.setOnlineState(DeviceState.OnlineState.Online);
                        break;
                }
            }

            if (null == channelInfo.getShareType()) {
                deviceInfo.setShareType(DeviceState.ShareType.Owner);
            } else {
                switch (channelInfo.getShareType()) {
                    case Owner:
                        deviceInfo.setShareType(DeviceState.ShareType.Owner);
                        break;
                    case Shared:
                        deviceInfo.setShareType(DeviceState.ShareType.Shared);
                        break;
                    // Both has no twin in the target enum and is folded into Authoritied, so this
                    // mapping cannot be reversed one to one.
                    case Both:
                        deviceInfo.setShareType(DeviceState.ShareType.Authoritied);
                        break;
                    case Authoritied:
                        deviceInfo.setShareType(DeviceState.ShareType.Authoritied);
                        break;
                }
            }
            deviceInfo.setSequence(channelInfo.getSequence());
            deviceInfo.setSerialNumber(channelInfo.getSerialNumber());
            deviceInfo.setChannelNum(channelInfo.getChannelNum());
            deviceInfo.setIp(channelInfo.getIp());
            deviceInfo.setMac(channelInfo.getMac());
            deviceInfo.setFunctions(channelInfo.getFunctions());
            deviceInfo.setPort(channelInfo.getPort());
            deviceInfo.setEnabled(channelInfo.isEnabled());
            deviceInfo.setLastTime(channelInfo.getLastTime());
            deviceInfo.setFirmware(channelInfo.getFirmware());
            deviceInfo.setUuid(channelInfo.getName());
            deviceInfo.setVersion(channelInfo.getVersion());

            // Extras are copied and not shared. The target map is cleared and refilled only when
            // its contents differ, and it is emptied when the source has none. Either way it ends
            // up equal to the source, or empty.
            if(channelInfo.getExtras() != null) {
                Hashtable<String, Object> src = deviceInfo.getExtras();
                Hashtable<String, Object> inputs = channelInfo.getExtras();
                // The target must already hold a non-null extras map, since it is cleared or
                // filled in place.
                if (!inputs.equals(src)) {
                    src.clear();
                    src.putAll(inputs);
                }
            } else {
                deviceInfo.getExtras().clear();
            }
        }
        return deviceInfo;
    }

    public static DeviceInfo2 toDeviceEntity(DeviceInfo deviceInfo) {
        DeviceInfo2 channelInfo = null;
        if (null != deviceInfo) {
            channelInfo = new DeviceInfo2();

            channelInfo.setSerialNumber(deviceInfo.getSerialNumber());
            channelInfo.setFirmware(deviceInfo.getFirmware());
            // The device type is derived from the model string and not copied, so a new model name
            // needs a rule in DeviceTypeParser or it maps to UNKNOWN.
            channelInfo.setDeviceType(DeviceTypeParser.parseDeviceType(deviceInfo.getDeviceModel()));
            channelInfo.setDeviceModel(deviceInfo.getDeviceModel());
            channelInfo.setIp(deviceInfo.getIp());
            channelInfo.setShared(deviceInfo.isShared());
            channelInfo.setEnabled(deviceInfo.isEnabled());
            channelInfo.setFunctions(deviceInfo.getFunctions());
            channelInfo.setPort(deviceInfo.getPort());
            channelInfo.setAlias(deviceInfo.getAlias());
            channelInfo.setModel(deviceInfo.getModel());
            channelInfo.setIpAddress(deviceInfo.getIpAddress());
            channelInfo.setLocation(deviceInfo.getLocation());
            channelInfo.setChannelType(deviceInfo.getChannelType());
            channelInfo.setOnline(deviceInfo.getOnline());
            channelInfo.setMac(deviceInfo.getMac());
            channelInfo.setGateway(deviceInfo.getGateway());
            channelInfo.setSsid(deviceInfo.getSsid());
            channelInfo.setUuid(deviceInfo.getBaseName());
            // The device list stores the 1/2/4 share state as the type code.
            channelInfo.setState(deviceInfo.getTypeCode());


            // A null category becomes UNKNOWN, which is the same value as an explicit UNKNOWN.
            if (null == deviceInfo.getDeviceType()) {
                channelInfo.setCategory(DeviceInfo2.DeviceCategory.UNKNOWN);
            } else {
                switch (deviceInfo.getDeviceType()) {
                    case NVR:
                        channelInfo.setCategory(DeviceInfo2.DeviceCategory.NVR);
                        break;
                    case IPC:
                        channelInfo.setCategory(DeviceInfo2.DeviceCategory.IPC);
                        break;
                    case DVR:
                        channelInfo.setCategory(DeviceInfo2.DeviceCategory.DVR);
                        break;
                    case SD:
                        channelInfo.setCategory(DeviceInfo2.DeviceCategory.SD);
                        break;
                    case ARC:
                        channelInfo.setCategory(DeviceInfo2.DeviceCategory.ARC);
                        break;
                    case IHG:
                        channelInfo.setCategory(DeviceInfo2.DeviceCategory.IHG);
                        break;
                    case HCVR:
                        channelInfo.setCategory(DeviceInfo2.DeviceCategory.HCVR);
                        break;
                    case UNKNOWN:
                        channelInfo.setCategory(DeviceInfo2.DeviceCategory.UNKNOWN);
                        break;
                }
            }

            // A null share state becomes Unknown, and a null online state becomes Offline.
            if (null == deviceInfo.getLockState()) {
                channelInfo.setShareState(DeviceInfo2.ShareState.Unknown);
            } else {
                switch (deviceInfo.getLockState()) {
                    case Open:
                        channelInfo.setShareState(DeviceInfo2.ShareState.Open);
                        break;
                    case Close:
                        channelInfo.setShareState(DeviceInfo2.ShareState.Close);
                        break;
                    case Unknown:
                        channelInfo.setShareState(DeviceInfo2.ShareState.Unknown);
                        break;
                }
            }
            if (null == deviceInfo.getOnlineState()) {
                channelInfo.setOnlineState(DeviceInfo2.DeviceOnlineState.Offline);
            } else {
                switch (deviceInfo.getOnlineState()) {
                    case Offline:
                        channelInfo.setOnlineState(DeviceInfo2.DeviceOnlineState.Offline);
                        break;
                    case Upgrade:
                        channelInfo.setOnlineState(DeviceInfo2.DeviceOnlineState.Upgrade);
                        break;
                    case Online:
                        channelInfo.setOnlineState(DeviceInfo2.DeviceOnlineState.Online);
                        break;
                }
            }

            if(deviceInfo.getExtras() != null) {
                Hashtable<String, Object> src = channelInfo.getExtras();
                Hashtable<String, Object> inputs = deviceInfo.getExtras();
                if (!inputs.equals(src)) {
                    src.clear();
                    src.putAll(inputs);
                }
            } else {
                channelInfo.getExtras().clear();
            }
        }
        return channelInfo;
    }

    /**
     * Copies only id, serial, name, model, type and location. Other profile fields are dropped.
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
